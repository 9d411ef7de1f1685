/*
 * Groups the app's two checked exception types: one wraps a failure with a message, and one marks
 * a content type that PageFactory has no page for.
 */
package hu.jalmetra.EContentViewer;

public class Exceptions {

    public static class ApplicationException extends Exception {
        public ApplicationException(String message, Exception cause) {
            super(message, cause);
        }

        /** The message with its cause, for the error dialog. */
        public String getError() {
            // e.g. message "Load failed" with cause IOException("disk") gives "Load failed:
            // java.io.IOException: disk"; without a cause it gives only the message.
            return getCause() == null ? getMessage() : getMessage() + ": " + getCause();
        }
    }

    public static class ContentTypeNotSupportedException extends Exception {
        public ContentTypeNotSupportedException(String message) {
            super(message);
        }
    }
}
