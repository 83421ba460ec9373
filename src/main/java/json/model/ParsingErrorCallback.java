/*
 * Receives parsing exceptions. Two ready-made callbacks either log them or report them, and each
 * acts only when its sink is enabled.
 */
package json.model;

import androidx.annotation.NonNull;

import logging.ErrorReporter;
import logging.Logger;

/**
 * A simple error callback.
 */
public interface ParsingErrorCallback {

    void onError(@NonNull Exception exception);

    /**
     * The default drops the message and passes on only the exception, so an implementer must
     * override this method to use the message.
     */
    default void onErrorWithMessage(@NonNull Exception error, @NonNull String message) {
        onError(error);
    }

    ParsingErrorCallback LOG_ERRORS = error -> {
        if (Logger.isEnabled()) {
            Logger.error("ParsingErrorLogger", "An error occurred during parsing process", error);
        }
    };

    ParsingErrorCallback LOG_MESSAGES = error -> {
        if (ErrorReporter.isEnabled()) {
            ErrorReporter.fail(error.getMessage(), error);
        }
    };
}
