/*
 * Stand-in for the unified-video signalling server that XKSocket (socket.io-client 1.0.x) talks to,
 * which the app cannot reach here. A socket.io server (the served netty-socketio) on 127.0.0.1 that
 * keeps the devices that register or log in, says which are online, and hands a call, its answer
 * and the room data on to the device each is addressed to. A doctor is just another client of it.
 * Every message is the JSON text of one of com.cyvofen.xksocket.bean's beans.
 */
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VideoSignalServer {
    private final SocketIOServer io;
    /** deviceToken -> appId of each registered device */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    /** deviceToken -> the connected client that registered or logged in with it */
    private final Map<String, UUID> online = new ConcurrentHashMap<>();

    private VideoSignalServer(SocketIOServer io) {
        this.io = io;
    }

    /** Starts on 127.0.0.1 at the port, or at a free one for 0. */
    public static VideoSignalServer start(int port) {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        VideoSignalServer server = new VideoSignalServer(new SocketIOServer(config));
        server.listen();
        server.io.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + io.getConfiguration().getPort();
    }

    public void stop() {
        io.stop();
    }

    private void listen() {
        // DeviceBean {appId, clientType}: a new device token
        io.addEventListener("registerEvent", String.class, (client, json, ack) -> {
            JsonObject device = JsonParser.parseString(json).getAsJsonObject();
            String token = UUID.randomUUID().toString().replace("-", "");
            devices.put(token, str(device, "appId"));
            online.put(token, client.getSessionId());
            JsonObject out = reply("0", "注册成功");
            out.addProperty("deviceToken", token);
            send(client, "registerReturn", out.toString());
        });

        // DeviceBean {appId, clientType, deviceToken, sign}: a registered device of that appId, with a sign
        io.addEventListener("deviceLoginEvent", String.class, (client, json, ack) -> {
            JsonObject device = JsonParser.parseString(json).getAsJsonObject();
            String token = str(device, "deviceToken");
            if (!str(device, "appId").equals(devices.get(token))) {
                send(client, "deviceLoginReturn", reply("1", "设备未注册").toString());
            } else if (str(device, "sign").isEmpty()) {
                send(client, "deviceLoginReturn", reply("1", "签名为空").toString());
            } else {
                online.put(token, client.getSessionId());
                send(client, "deviceLoginReturn", reply("0", "登录成功").toString());
            }
        });

        // OnlineStatusRequest {appId, deviceArray}: the devices of the array that are online
        io.addEventListener("onlineStatusQuery", String.class, (client, json, ack) -> {
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            JsonArray onlineDevices = new JsonArray();
            if (request.has("deviceArray")) {
                for (JsonElement device : request.getAsJsonArray("deviceArray")) {
                    String token = str(device.getAsJsonObject(), "deviceToken");
                    if (str(request, "appId").equals(devices.get(token)) && client(token) != null) onlineDevices.add(device);
                }
            }
            JsonObject out = reply("0", "查询成功");
            out.add("deviceArray", onlineDevices);
            send(client, "onlineStatusReturn", out.toString());
        });

        // VideoCallRequest to the called device, VideoCallResponse (accepted, refused, busy...) to the caller,
        // VideoInfoBean (the room) to the called
        for (String event : new String[]{"videoCallNotification", "videoCallReturn", "videoInfoNotification"}) {
            io.addEventListener(event, String.class, (client, json, ack) -> handOn(event, JsonParser.parseString(json).getAsJsonObject(), json));
        }

        io.addDisconnectListener(client -> online.values().removeIf(client.getSessionId()::equals));
    }

    /** Sends the message on to its targetDeviceToken, when that device is online. */
    private void handOn(String event, JsonObject message, String json) {
        SocketIOClient target = client(str(message, "targetDeviceToken"));
        if (target != null) send(target, event, json);
    }

    private static void send(SocketIOClient client, String event, String json) {
        System.out.println("[video] " + event + " " + json);
        client.sendEvent(event, json);
    }

    private SocketIOClient client(String token) {
        UUID id = online.get(token);
        return id == null ? null : io.getClient(id);
    }

    private static JsonObject reply(String code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
