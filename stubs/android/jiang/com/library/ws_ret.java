/*
 * Stand-in for the outside HTTP library android.jiang.com.library, which is not served by any
 * registry: the error or no-data result handed to a callback, with the server's message.
 */
package android.jiang.com.library;

public class ws_ret {

    private final int code;
    private final String msg;

    public ws_ret(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
