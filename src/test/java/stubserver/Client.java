// Test helper for the tests of the backend stand-in (stubs/server): a rule that starts it in-process
// on a free port for each test, and posts JSON envelopes to it as the app's okhttputils stand-in does.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Client extends ExternalResource {
    private Main.Server server;
    String token;

    @Override
    protected void before() throws IOException {
        server = Main.start(0, Paths.get("stubs/server/seed.json"), Files.createTempDirectory("uploads"));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Posts a body written with ' for " and returns the answer. */
    JsonObject post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return JsonParser.parseString(new String(b.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Asks for an SMS code and reads it from the console, where the server prints it. */
    String sms(String phone) throws IOException {
        PrintStream old = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            post("app/send_smscode", "{'data':'" + phone + "'}");
        } finally {
            System.setOut(old);
        }
        Matcher m = Pattern.compile(phone + "\\D*(\\d{6})").matcher(console.toString("UTF-8"));
        return m.find() ? m.group(1) : null;
    }

    /** Registers the phone with password "pw", logs in by password, keeps the token; returns the user id. */
    String newUser(String phone) throws IOException {
        post("app/regist", "{'data':{'checkCode':'" + sms(phone) + "','password':'pw','phone':'" + phone + "'}}");
        JsonObject user = post("app/login", "{'data':{'checkCode':'pw','password':'pw','phone':'" + phone + "','type':'20'}}")
                .getAsJsonObject("data");
        token = user.get("token").getAsString();
        return user.get("id").getAsString();
    }

    static boolean ok(JsonObject answer) {
        return answer.get("success").getAsBoolean();
    }
}
