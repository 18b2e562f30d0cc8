package com.qiniu.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for Qiniu's upload server, which cannot be reached here: takes the Qiniu SDK's
 * form upload (POST / as multipart/form-data with fields token, key and file), checks the
 * upload token (accessKey:urlsafeBase64(HMAC-SHA1(secretKey, encodedPolicy)):encodedPolicy)
 * against the keys it was started with, refusing a bad one with 401 {"error": ...}, stores the
 * file under its key in the storage folder, and answers 200 {"hash": <Qiniu etag>, "key": ...}.
 * It listens on this machine's loopback address. JDK only, so it also runs as a single source
 * file (the second line matches src/main/assets/qiniu.properties):
 * <pre>
 *   java stubs/com/qiniu/replacement/UploadServer.java PORT FOLDER ACCESS_KEY SECRET_KEY
 *   java stubs/com/qiniu/replacement/UploadServer.java 9000 /tmp/qiniu nanadiary-access-key nanadiary-secret-key
 * </pre>
 * Tests start it in-process with start(0, folder, ak, sk) and stop it with stop(0).
 */
public class UploadServer implements HttpHandler {

	private final File folder;
	private final String accessKey;
	private final String secretKey;

	private UploadServer(File folder, String accessKey, String secretKey) {
		this.folder = folder;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
		System.out.println("Qiniu upload server on http://localhost:" + server.getAddress().getPort()
				+ ", storing in " + args[1]);
	}

	/** starts the server on port (0: a free one; see getAddress().getPort()) */
	public static HttpServer start(int port, File folder, String accessKey, String secretKey) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new UploadServer(folder, accessKey, secretKey));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, byte[]> form = parseForm(exchange);
			String token = text(form.get("token"));
			if (!validToken(token)) {
				answer(exchange, 401, "{\"error\":\"bad token\"}");
				return;
			}
			String key = text(form.get("key"));
			byte[] data = form.get("file");
			File target = new File(folder, key);
			target.getParentFile().mkdirs();
			Files.write(target.toPath(), data);
			System.out.println("stored " + key + " (" + data.length + " bytes)");
			answer(exchange, 200, "{\"hash\":\"" + etag(data) + "\",\"key\":\"" + key.replace("\"", "\\\"") + "\"}");
		} catch (Exception e) {
			e.printStackTrace();
			answer(exchange, 500, "{\"error\":\"upload not stored\"}");
		}
	}

	private boolean validToken(String token) throws Exception {
		String[] parts = token == null ? new String[0] : token.split(":");
		// Only the access key and the signature are checked; the encoded policy is never decoded,
		// so its scope and deadline are not enforced, unlike Qiniu's server, which refuses an
		// expired token.
		if (parts.length != 3 || !parts[0].equals(accessKey)) {
			return false;
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		byte[] sign = mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8));
		return Base64.getUrlEncoder().encodeToString(sign).equals(parts[1]);
	}

	/** multipart/form-data into name -> bytes; ISO-8859-1 keeps every byte as one char */
	private static Map<String, byte[]> parseForm(HttpExchange exchange) throws IOException {
		Map<String, byte[]> form = new HashMap<>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return form;
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split < 0 || name < 0 || name > split) {
				continue;
			}
			String value = part.substring(split + 4, part.length() - 2); // drop the CRLF before the boundary
			form.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return form;
	}

	/** Qiniu's etag: 0x16 + SHA-1 of the data up to 4 MB, else 0x96 + SHA-1 of its 4 MB blocks' SHA-1s */
	private static String etag(byte[] data) throws Exception {
		int block = 4 * 1024 * 1024;
		byte[] out = new byte[21];
		byte[] sha;
		if (data.length <= block) {
			out[0] = 0x16;
			sha = MessageDigest.getInstance("SHA-1").digest(data);
		} else {
			out[0] = (byte) 0x96;
			MessageDigest blocks = MessageDigest.getInstance("SHA-1");
			for (int off = 0; off < data.length; off += block) {
				blocks.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, off, Math.min(off + block, data.length))));
			}
			sha = blocks.digest();
		}
		System.arraycopy(sha, 0, out, 1, 20);
		return Base64.getUrlEncoder().encodeToString(out);
	}

	private static String text(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString()); // the SDK counts an answer without it as failed
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
