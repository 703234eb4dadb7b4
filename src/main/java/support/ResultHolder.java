package support;

import billing.Result;

/** A code with a value: a result builder (value is the debug message) or a reason with its result. */
public final class ResultHolder {
    public int code;
    public Object value;

    public ResultHolder(int code, Object value) {
        this.code = code;
        this.value = value;
    }

    public final Result build() {
        return new Result(this.code, (String) this.value);
    }
}
