/*
 * A plain stand-in for the way2money payment server, a billing and sign-in service that can't be
 * had here. It is not that server: it listens on 127.0.0.1, at the port of the base URL given in
 * the system property way2money.base_url, and answers the SDK's five endpoints from what was
 * posted. OTPs are "sent" by printing them, and tests read them back with otpSentTo. Payments are
 * declined, as an unpaid billing service's are, until a test's own call sets acceptPayments(true).
 */
package paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PaymentServerStandIn {

    public static final String CONVENIENCE_FEE = "A convenience fee of 2% is added to this payment.";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> otpByNumber = new ConcurrentHashMap<>();
    private static final Map<String, String> numberByToken = new ConcurrentHashMap<>();
    private static final Set<String> numbersWithToken = ConcurrentHashMap.newKeySet();
    private static volatile boolean acceptPayments;
    private static HttpServer server;

    private PaymentServerStandIn() {
    }

    /** Starts the server once for this JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URI base = URI.create(System.getProperty("way2money.base_url"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()), 0);
        server.createContext(base.getPath(), PaymentServerStandIn::handle);
        server.start();
    }

    /** The OTP last sent to the number, or null when none is waiting. */
    public static String otpSentTo(String mobileNumber) {
        return otpByNumber.get(mobileNumber);
    }

    public static void acceptPayments(boolean accept) {
        acceptPayments = accept;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject posted = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(path.substring(path.lastIndexOf('/') + 1), posted);
        } catch (Exception e) {
            answer = reply("ERROR", "ERROR", "Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(String endpoint, JSONObject posted) throws Exception {
        String number = posted.optString("MOBILE_NO");
        String token = posted.optString("x-access-token");
        switch (endpoint) {
            case "getUserAuthentication":
                if (!number.matches("[0-9]{10}")) {
                    return reply("ERROR", "ERROR", "Invalid mobile number");
                }
                String otp = String.format("%06d", RANDOM.nextInt(1000000));
                otpByNumber.put(number, otp);
                System.out.println("[payment server stand-in] SMS to " + number + ": your OTP is " + otp);
                return reply("SUCCESS", "SUCCESS", "OTP sent to " + number);
            case "getUserStatus":
                if (!number.matches("[0-9]{10}")) {
                    return reply("ERROR", "ERROR", "Invalid mobile number");
                }
                return reply("SUCCESS", "SUCCESS", "User status")
                        .put("data", new JSONObject().put("is_exist", numbersWithToken.contains(number)));
            case "getUserToken":
                String sent = otpByNumber.get(number);
                if (sent == null) {
                    return reply("ERROR", "ERROR", "Authentication Failed: no OTP was sent to " + number);
                }
                if (!sent.equals(posted.optString("otp"))) {
                    return reply("ERROR", "ERROR", "Invalid OTP");
                }
                otpByNumber.remove(number);
                String newToken = UUID.randomUUID().toString();
                numberByToken.put(newToken, number);
                numbersWithToken.add(number);
                return reply("SUCCESS", "SUCCESS", "OTP verified")
                        .put("data", new JSONObject().put("token", newToken).put("con_fee", CONVENIENCE_FEE));
            case "check-confee":
                if (!numberByToken.containsKey(token)) {
                    return reply("ERROR", "TOKEN_ERROR", "Invalid token");
                }
                return reply("SUCCESS", "SUCCESS", CONVENIENCE_FEE);
            case "user-payments":
                if (!numberByToken.containsKey(token)) {
                    return reply("ERROR", "TOKEN_ERROR", "Invalid token");
                }
                String amount = posted.optString("amount");
                if (!amount.matches("[0-9]+(\\.[0-9]+)?") || Double.parseDouble(amount) <= 0) {
                    return reply("ERROR", "ERROR", "Invalid amount");
                }
                if (!acceptPayments) {
                    return reply("ERROR", "ERROR", "Payment declined");
                }
                return reply("SUCCESS", "SUCCESS", "Payment successful").put("data", new JSONObject()
                        .put("reference_id", UUID.randomUUID().toString()).put("amount_paid", amount));
            default:
                return reply("ERROR", "ERROR", "Unknown endpoint " + endpoint);
        }
    }

    private static JSONObject reply(String type, String status, String message) {
        return new JSONObject(Map.of("type", type, "status", status, "message", message));
    }
}
