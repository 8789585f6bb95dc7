package server;

/** Thrown by a handler to answer an error envelope (code 500 unless given). */
public class ApiError extends RuntimeException {
    final int code;

    public ApiError(String msg) {
        this(500, msg);
    }

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
