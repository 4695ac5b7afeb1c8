package app.http;

/**
 * Result of one API call: the server's code and description, the parsed data and the raw answer.
 * Code 0 is success.
 */
public class ApiResponse<T> {

    public static final int CODE_SUCCESS = 0;

    private final int code;
    private final String desc;
    private final T data;
    private final String rawData;

    public ApiResponse(int code, String desc, T data, String rawData) {
        this.code = code;
        this.desc = desc;
        this.data = data;
        this.rawData = rawData;
    }

    public int getCode() {
        return code;
    }

    public String desc() {
        return desc;
    }

    public T data() {
        return data;
    }

    public String rawData() {
        return rawData;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", desc=" + desc + ", data=" + data + "}";
    }
}
