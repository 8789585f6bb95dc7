package server;

/** What a handler answers: an envelope {code, data, msg, message}, or raw bytes (images, pages). */
public class Reply {
    final int code;
    final Object data;
    final String msg, type;
    final byte[] raw;

    private Reply(int code, Object data, String msg, String type, byte[] raw) {
        this.code = code;
        this.data = data;
        this.msg = msg;
        this.type = type;
        this.raw = raw;
    }

    public static Reply ok(Object data) {
        return ok(data, "成功");
    }

    public static Reply ok(Object data, String msg) {
        return new Reply(200, data, msg, null, null);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, null, msg, null, null);
    }

    public static Reply raw(String type, byte[] body) {
        return new Reply(200, null, "", type, body);
    }
}
