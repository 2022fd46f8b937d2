/*
 * Callback pair through which a worker reports a success or failure message.
 */
package lorralio.com.nvestlibrary.databaseFiles.workers;

public interface WorkerMessageInterface {

    void sendSuccessMessage(String message);
    void sendFailureMessage(String message);
}
