/*
 * An IOException subtype that adds no fields or constructors, so it carries no message.
 */
package asia.sejong.android.common.exception;

import java.io.IOException;

public class ZipElementNotFoundException extends IOException {
    private static final long serialVersionUID = -8831921433993289824L;
}
