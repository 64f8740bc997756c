package com.pelsaren.app.stub;

/*
 * Stand-in for the app's HTTP backend (Endpoint.ENDPOINT, a host that does not resolve here): a
 * local server on 127.0.0.1 with the same paths and JSON, which checks users against orders read
 * from a JSON file, records enter/leave and recording actions, and computes the alarm time.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStandIn {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] FIELDS = {"orderId", "token", "key", "tel", "loginId",
            "userType", "doctorName", "meetingDate", "planTime", "planEndTime"};

    /**
     * One order of the orders file; planLength is planEndTime - planTime in milliseconds.
     */
    private static class Order {
        JSONObject json;
        long planLength;

        String get(String name) {
            return json.optString(name);
        }
    }

    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    private final List<JSONObject> mEvents = new ArrayList<>();
    private final List<JSONObject> mRecordActions = new ArrayList<>();
    private final Map<String, String> mRecording = new HashMap<>();
    private final Map<String, Date> mFirstEnter = new HashMap<>();
    private final List<String> mLog = new ArrayList<>();

    private HttpServer mServer;
    private ExecutorService mExecutor;

    private BackendStandIn(File ordersJson) throws IOException {
        String text = new String(Files.readAllBytes(ordersJson.toPath()), "UTF-8");
        try {
            JSONArray orders = new JSONArray(text);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setLenient(false);
            for (int i = 0; i < orders.length(); i++) {
                Order order = new Order();
                order.json = orders.getJSONObject(i);
                // Every field must be there, so a bad file fails here and not in a request
                for (String name : FIELDS) {
                    order.json.getString(name);
                }
                order.json.getInt("alarmAdvanceMinute");
                Date planTime = format.parse(order.json.getString("planTime"));
                Date planEndTime = format.parse(order.json.getString("planEndTime"));
                order.planLength = planEndTime.getTime() - planTime.getTime();
                mOrders.put(order.json.getString("orderId"), order);
            }
        } catch (JSONException e) {
            throw new IOException("bad orders file " + ordersJson + ": " + e.getMessage(), e);
        } catch (ParseException e) {
            throw new IOException("bad plan time in " + ordersJson + ": " + e.getMessage(), e);
        }
    }

    /**
     * Loads the orders and serves them on 127.0.0.1 at a free port.
     */
    public static BackendStandIn start(File ordersJson) throws IOException {
        final BackendStandIn backend = new BackendStandIn(ordersJson);
        backend.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.serve(exchange);
            }
        });
        backend.mExecutor = Executors.newCachedThreadPool();
        backend.mServer.setExecutor(backend.mExecutor);
        backend.mServer.start();
        return backend;
    }

    /**
     * The base URL for Retrofit, ending with a slash.
     */
    public String endpoint() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /**
     * Every enter/leave received, in order: the request body plus receivedAt.
     */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(mEvents);
    }

    /**
     * Every accepted recording action, in order: the request body plus receivedAt.
     */
    public synchronized List<JSONObject> recordActions() {
        return new ArrayList<>(mRecordActions);
    }

    /**
     * "open", "close", or null when the order has had no recording action.
     */
    public synchronized String recording(String orderId) {
        return mRecording.get(orderId);
    }

    /**
     * Every request as "path body -> reply".
     */
    public synchronized List<String> log() {
        return new ArrayList<>(mLog);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            String body = readBody(exchange.getRequestBody());
            byte[] reply = answer(path, body).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Handles one request and logs it; one lock keeps the recorded state consistent.
     */
    private synchronized JSONObject answer(String path, String body) {
        JSONObject request = null;
        JSONObject reply;
        try {
            request = new JSONObject(body);
            reply = dispatch(path, request);
        } catch (JSONException e) {
            reply = result(0, "请求格式错误", null);
        }
        String line = path + " " + (request != null ? request.toString() : body.replace('\n', ' '))
                + " -> " + reply;
        mLog.add(line);
        System.out.println("[backend] " + line);
        return reply;
    }

    private JSONObject dispatch(String path, JSONObject request) throws JSONException {
        if ("ajaxCheckKeyAndTel".equals(path)) {
            return checkKeyAndTel(request);
        }
        if (!"ajaxCurrentUser".equals(path) && !"ajaxCheckTel".equals(path)
                && !"ajax_conference_call".equals(path) && !"ajaxCalculateAlarmTime".equals(path)
                && !"ajaxRecordVedio".equals(path)) {
            return result(0, "接口不存在", null);
        }

        // The rest name an order and carry its token
        Order order = mOrders.get(request.optString("orderId"));
        if (order == null) {
            return result(0, "订单不存在", null);
        }
        if (!order.get("token").equals(request.optString("token"))) {
            return result(0, "令牌错误", null);
        }

        if ("ajax_conference_call".equals(path)) {
            return conferenceCall(order, request);
        } else if ("ajaxCalculateAlarmTime".equals(path)) {
            return calculateAlarmTime(order);
        } else if ("ajaxRecordVedio".equals(path)) {
            return recordVideo(order, request);
        }
        return currentUser(order, request);
    }

    /**
     * ajaxCurrentUser and ajaxCheckTel: key and sUser must match the order too.
     */
    private JSONObject currentUser(Order order, JSONObject request) throws JSONException {
        if (!order.get("key").equals(request.optString("key"))) {
            return result(0, "会议室密钥错误", null);
        }
        if (!order.get("tel").equals(request.optString("sUser"))) {
            return result(0, "手机号错误", null);
        }
        JSONObject data = new JSONObject();
        data.put("userType", order.get("userType"));
        data.put("doctorName", order.get("doctorName"));
        data.put("meetingDate", order.get("meetingDate"));
        data.put("planTime", order.get("planTime"));
        data.put("planEndTime", order.get("planEndTime"));
        data.put("alarmAdvanceMinute", order.json.getInt("alarmAdvanceMinute"));
        return result(1, "成功", data);
    }

    private JSONObject checkKeyAndTel(JSONObject request) throws JSONException {
        for (Order order : mOrders.values()) {
            if (order.get("tel").equals(request.optString("sUser"))
                    && order.get("loginId").equals(request.optString("loginId"))) {
                JSONObject data = new JSONObject();
                data.put("orderId", order.get("orderId"));
                data.put("key", order.get("key"));
                return result(1, "成功", data);
            }
        }
        return result(0, "订单不存在", null);
    }

    private JSONObject conferenceCall(Order order, JSONObject request) throws JSONException {
        int action = request.optInt("callAction");
        if (action != 1 && action != 2) {
            return result(0, "请求格式错误", null);
        }
        Date now = new Date();
        JSONObject event = new JSONObject(request.toString());
        event.put("receivedAt", new SimpleDateFormat(TIME_FORMAT).format(now));
        mEvents.add(event);
        if (action == 1 && !mFirstEnter.containsKey(order.get("orderId"))) {
            mFirstEnter.put(order.get("orderId"), now);
        }
        return result(1, action == 1 ? "已记录进入" : "已记录离开", null);
    }

    /**
     * The engagement ends the planned length after the first enter.
     */
    private JSONObject calculateAlarmTime(Order order) throws JSONException {
        Date enter = mFirstEnter.get(order.get("orderId"));
        if (enter == null) {
            return result(0, "会议尚未开始", null);
        }
        Date end = new Date(enter.getTime() + order.planLength);
        return result(1, new SimpleDateFormat(TIME_FORMAT).format(end), null);
    }

    private JSONObject recordVideo(Order order, JSONObject request) throws JSONException {
        String actionType = request.optString("actionType");
        if (!"open".equals(actionType) && !"close".equals(actionType)) {
            return result(0, "请求格式错误", null);
        }
        JSONObject action = new JSONObject(request.toString());
        action.put("receivedAt", new SimpleDateFormat(TIME_FORMAT).format(new Date()));
        mRecordActions.add(action);
        mRecording.put(order.get("orderId"), actionType);
        return result(1, "open".equals(actionType) ? "录像已开启" : "录像已关闭", null);
    }

    private static JSONObject result(int resultCode, String message, JSONObject data) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("resultCode", resultCode);
            reply.put("message", message);
            if (data != null) {
                reply.put("data", data);
            }
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        return reply;
    }
}
