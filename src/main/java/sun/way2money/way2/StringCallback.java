/*
 * Single-method callback that hands one string result to its caller.
 */
package sun.way2money.way2;

public interface StringCallback
{
    public void onResult(String result);
}
