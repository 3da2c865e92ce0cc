/*
 * Drives a cart-sending process as a fixed sequence of steps. begin chooses one of the static
 * sequences from the output kind, stores the two form data objects and returns the first step.
 * Each later nextStep call returns the following step until the sequence runs out; it then returns
 * END and rewinds. begin must be called before nextStep, because steps stays null until then. The
 * key strings are per-instance names built from the process id.
 */
package app.cart.process;


import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult;

import app.panel.ProcessDefinitions;
import app.project.persistence.OutputKind;

import functional.FormData;

public class CartProcessManager {
    /**
     * Each sequence lists its steps in the order nextStep returns them. The arrays are shared by
     * every instance, so changing an element would affect every manager that uses that sequence.
     */
    public static final CartProcessStep[] connectorSteps;
    public static final CartProcessStep[] mailSteps;
    public static final CartProcessStep[] printSteps;
    public static final CartProcessStep[] quoteFormSteps;
    public static final CartProcessStep[] webviewGetSteps;
    public static final CartProcessStep[] webviewCartSteps;
    public static final CartProcessStep[] spiSteps;
    public final String cartEmptyingKey;
    public final String emailKey;
    public final String formResultKey;
    public final String quoteIdentifiedKey;
    public String pendingName;
    public boolean active;
    public String label;
    public FormData primaryData;
    public SenderFormResult senderFormResult;
    public FormData secondaryData;
    public final String stepKey;
    public CartProcessStep[] steps;

    /**
     * Index in steps of the step last returned. begin sets it to 0, and nextStep sets it back to 0
     * when it returns END.
     */
    public int stepIndex;

    static {
        // QUOTE_FORM opens both the quote-form and the SPI sequences. SEND_MAIL ends both the mail
        // and the quote-form sequences.
        CartProcessStep[] cartProcessStepArr = new CartProcessStep[2];
        cartProcessStepArr[0] = CartProcessStep.CONNECTOR;
        cartProcessStepArr[1] = CartProcessStep.CONNECTOR_RESULT_URL;
        connectorSteps = cartProcessStepArr;
        CartProcessStep[] cartProcessStepArr2 = new CartProcessStep[1];
        cartProcessStepArr2[0] = CartProcessStep.SEND_MAIL;
        mailSteps = cartProcessStepArr2;
        CartProcessStep[] cartProcessStepArr3 = new CartProcessStep[1];
        cartProcessStepArr3[0] = CartProcessStep.PRINT_MAIL;
        printSteps = cartProcessStepArr3;
        CartProcessStep[] cartProcessStepArr4 = new CartProcessStep[2];
        cartProcessStepArr4[0] = CartProcessStep.QUOTE_FORM;
        cartProcessStepArr4[1] = CartProcessStep.SEND_MAIL;
        quoteFormSteps = cartProcessStepArr4;
        CartProcessStep[] cartProcessStepArr5 = new CartProcessStep[1];
        cartProcessStepArr5[0] = CartProcessStep.SEND_TO_WEBVIEW_GET;
        webviewGetSteps = cartProcessStepArr5;
        CartProcessStep[] cartProcessStepArr6 = new CartProcessStep[1];
        cartProcessStepArr6[0] = CartProcessStep.SEND_TO_WEBVIEW_CART;
        webviewCartSteps = cartProcessStepArr6;
        CartProcessStep[] cartProcessStepArr7 = new CartProcessStep[3];
        cartProcessStepArr7[0] = CartProcessStep.QUOTE_FORM;
        cartProcessStepArr7[1] = CartProcessStep.SPI_CONNECTOR;
        cartProcessStepArr7[2] = CartProcessStep.SPI_OPENING;
        spiSteps = cartProcessStepArr7;
    }

    public CartProcessManager(ProcessDefinitions.ProcessId processId) {
        // Every key is the process id's string form followed by a fixed suffix, so managers whose
        // ids print differently get distinct keys.
        this.stepKey = processId + "CartProcessManagerStep";
        this.cartEmptyingKey = processId + "CartProcessManagerCartEmptying";
        this.emailKey = processId + "CartProcessManagerEmail";
        this.formResultKey = processId + "CartProcessManagerFormResult";
        this.quoteIdentifiedKey = processId + "CartProcessManagerQuoteIdentified";
    }

    /**
     * Increments first and then checks the bound, so the first call after begin returns the second
     * step. With connectorSteps, begin returns CONNECTOR at index 0 and nextStep returns
     * CONNECTOR_RESULT_URL at index 1. The next call reaches 2, resets to 0 and returns END. A
     * call after END increments to 1 again, so a one-step sequence returns END again while a
     * longer one restarts at its second step.
     */
    public CartProcessStep nextStep() {
        this.stepIndex++;
        if (this.steps.length > this.stepIndex) {
            return this.steps[this.stepIndex];
        }
        this.stepIndex = 0;
        return CartProcessStep.END;
    }

    /**
     * Maps each supported output kind to its sequence. The plain and PDF variants of mail and of
     * quote forms share a sequence, and all three JavaScript webview kinds share one. The index
     * and form data are set only after a sequence has been chosen.
     */
    public CartProcessStep begin(OutputKind senderVersion, FormData primaryData2, FormData secondaryData2) {
        switch (senderVersion) {
            case CONNECTOR:
                this.steps = connectorSteps;
                break;
            case QUOTE_FORM:
            case QUOTE_FORM_WITH_PDF:
                this.steps = quoteFormSteps;
                break;
            case MAIL:
            case MAIL_WITH_PDF:
                this.steps = mailSteps;
                break;
            case PRINT:
                this.steps = printSteps;
                break;
            case WEBVIEW_JS_FORM:
            case WEBVIEW_JS_FORM_WITH_PHOTO:
            case WEBVIEW_JS_CART:
                this.steps = webviewCartSteps;
                break;
            case WEBVIEW_URL_PARAMETERS_FORM:
                this.steps = webviewGetSteps;
                break;
            case SPI_FORM:
                this.steps = spiSteps;
                break;
            default:
                // Any other kind throws before any field changes, leaving the previous sequence
                // and index as they were. A null kind throws NullPointerException from the switch
                // itself.
                throw new IllegalArgumentException(new StringBuilder("Unsuported sender version : ").append(senderVersion.name()).toString());
        }
        this.stepIndex = 0;
        this.primaryData = primaryData2;
        this.secondaryData = secondaryData2;
        return this.steps[0];
    }

    /**
     * END is produced by nextStep rather than listed in any sequence, and PASSWORD_POPUP appears
     * in none of the sequences built above.
     */
    public static enum CartProcessStep {
        CONNECTOR,
        CONNECTOR_RESULT_URL,
        END,
        PASSWORD_POPUP,
        PRINT_MAIL,
        QUOTE_FORM,
        SEND_MAIL,
        SEND_TO_WEBVIEW_GET,
        SEND_TO_WEBVIEW_CART,
        SPI_CONNECTOR,
        SPI_OPENING
    }
}
