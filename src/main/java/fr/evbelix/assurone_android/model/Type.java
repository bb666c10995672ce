/*
 * Maps the two account kinds to the integer codes 1 and 2. Jackson writes a Type as that bare
 * number and reads it back through fromCode.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public enum Type implements Serializable {

    PARTICULIER(1),
    COURTIER(2);

    private int code;

    Type(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @JsonCreator
    public static Type fromCode(int code) {
        for (Type type : Type.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        // An unknown code such as 3 yields null rather than an exception.
        return null;
    }

    @JsonValue
    public int toCode() {
        return code;
    }

}
