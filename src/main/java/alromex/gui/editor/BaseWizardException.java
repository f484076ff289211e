package alromex.gui.editor;

/**
 * Thrown when a wizard cannot finish. The message is shown to the user, and the wizard stays open.
 */
public class BaseWizardException extends Exception {

    public BaseWizardException(String message) {
        super(message);
    }
}
