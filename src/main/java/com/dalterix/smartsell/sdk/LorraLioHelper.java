/*
 * Bridges Flutter method-channel calls to a BI and PDF tool through static state, answering one
 * pending Flutter result at a time. initSDK must run first to create the tool and fetch its BI and
 * PDF generators. startSync, generateBI and generatePDF each store the caller's result and start
 * work on a generator. The tool's listener callbacks later answer that stored result. In PDF mode,
 * a successful BI response is chained into PDF generation using the file path and reference number
 * saved by generatePDF.
 */
package com.dalterix.smartsell.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;

import lorralio.com.nvestlibrary.models.PdfRemark;

import org.json.JSONException;
import org.json.JSONObject;
import org.lorralio.BiTool;
import org.lorralio.bi.BiGenerator;
import org.lorralio.bi.OnBiToolStatusListener;
import org.lorralio.error.ExceptionHandler;
import org.lorralio.pdf.PdfGenerator;

public class LorraLioHelper {

    /**
     * Set from the request map by generatePDF and reset to null by generateBI, then passed to the
     * PDF generator from biResponse.
     */
    private static String quoteRefNo;
    /**
     * Read in biResponse to build the output File, and in pdfResponse to decide between success
     * and error.
     */
    private static String filePath;
    private static BiTool biTool;
    private static final String TAG = "LorralioSDK";
    private static BiGenerator biGenerator;
    private static PdfGenerator pdfGenerator;
    /**
     * biResponse uses this to choose: when false it returns the raw BI response, and when true it
     * starts PDF generation.
     */
    private static boolean isForPDFGeneration;
    /**
     * Only the latest call's result is kept, because each entry point overwrites it. The send
     * helpers answer it at most once and then clear it, so a later callback finds null and sends
     * nothing.
     */
    private static MethodChannel.Result finalFlutterResult;
    /**
     * Captured from the BI response in PDF mode and echoed in the PDF success JSON, then cleared
     * once that success is sent.
     */
    private static String quotationId;


    /**
     * Replies at once on the calling thread, unlike sendErrorResult, and nulls the field so that
     * no second reply goes to the same result.
     */
    private static void sendSuccessResult(Object result) {
        if (finalFlutterResult != null) {
            finalFlutterResult.success(result);
            finalFlutterResult = null;
        }
    }

    private static void sendErrorResult(String errorCode, String errorMessage) {

        // reports the error on the main thread after a short delay
        Handler delayHandler = new Handler(Looper.getMainLooper());
        // The field is read when the runnable runs, not when it is posted. The error therefore
        // goes to whichever result is pending 100 ms later, and it is dropped if a success has
        // already cleared the field.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalFlutterResult != null) {
                    finalFlutterResult.error(errorCode, errorMessage, "");
                    finalFlutterResult = null;
                }
            }
        }, 100);
    }

    /**
     * If isUpdate is false and a tool already exists, the tool is reused and the call answers true
     * immediately. Otherwise a new tool is built, and the true reply arrives later from
     * onBiToolReady.
     */
    public static void initSDK(Context context, boolean isUpdate, MethodChannel.Result resultFlutter) {

        finalFlutterResult = resultFlutter;

        if (biTool != null && !isUpdate) {
            biTool.setExceptionHandler(new ExceptionHandler() {
                @Override
                public void onError(Exception e) {
                    sendErrorResult("Exception", e.getMessage());
                }
            });
            biGenerator = biTool.getBiGenerator();
            pdfGenerator = biTool.getPdfGenerator();
            sendSuccessResult(true);

            return;
        }

        biTool = new BiTool(context, new OnBiToolStatusListener() {
            @Override
            public void onBiToolReady() {
                longLog("onBiToolReady ");
                sendSuccessResult(true);
            }

            @Override
            public void syncResponse(String response) {
                longLog("syncResponse " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The reply counts as success only when Status equals Success, ignoring case.
                    // A missing key or any other value reports SyncRequired.
                    if (json.has("Status") && json.getString("Status").equalsIgnoreCase("Success")) {
                        sendSuccessResult("Sync Success");
                    } else {
                        sendErrorResult("SyncRequired", "{\"message\":\"Please sync the data before creating any new record.\"}");
                    }
                } catch (Exception e) {
                    // Malformed JSON reports its parser message with the code Exception. Any other
                    // failure gets a generic Failed message.
                    if (e instanceof JSONException) {
                        sendErrorResult("Exception", "{\"message\":\"" + e.getMessage() + "\"}");
                    } else {
                        sendErrorResult("Failed", "{\"message\":\"Failed to sync, please try again\"}");
                    }
                }
            }

            @Override
            public void quotationInputResponse(String response) {
                longLog("quotationInputResponse " + response);
                sendSuccessResult(response);
            }

            @Override
            public void productInSync() {

                longLog("productInSync ");
                // This is sent as an error so that the Flutter caller is not left waiting while a
                // sync is already running.
                sendErrorResult("SyncInProgress", "{\"message\":\"Sync is in progress\"}");
            }

            @Override
            public void pdfResponse(PdfRemark pdfRemark) {

                try {
                    longLog("pdfResponse " + pdfRemark.getStatus());

                    // A successful remark with a saved path returns JSON holding the path and the
                    // quotation id. A missing path, or a false status, is reported as Failed.
                    if (pdfRemark.getStatus()) {
                        if (filePath != null) {
                            sendSuccessResult("{\"filePath\":\"" + filePath + "\",\"quotationId\":\"" + quotationId + "\"}");
                            quotationId = null;
                        } else {
                            sendErrorResult("Failed", "{\"message\":\"Please send pdf file path\"}");
                        }
                    } else {
                        sendErrorResult("Failed", "{\"message\":\"" + pdfRemark.getRemark() + "\"}");
                    }
                } catch (Exception e) {
                    sendErrorResult("Failed", "{\"message\":\"Pdf generation failed, please try again\"}");
                }
            }

            @Override
            public void biResponse(String response) {
                longLog("biResponse " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("Status") && json.getString("Status").equalsIgnoreCase("Success")) {
                        // In PDF mode the result is not answered here. It is answered by
                        // pdfResponse once the PDF generator finishes.
                        if (isForPDFGeneration) {
                            quotationId = null;
                            if (json.has("QuotationId")) {

                                quotationId = json.getString("QuotationId");
                                // If filePath is null here, constructing the File throws. The
                                // catch below then reports the generic BI failure.
                                pdfGenerator.generatePdf(quoteRefNo, json.getString("QuotationId"), new File(filePath));
                            } else {
                                sendErrorResult("Failed", "{\"message\":\"Error while generating QuotationId \"}");
                            }
                        } else {
                            sendSuccessResult(response);
                        }
                    } else {
                        // A non-success reply is forwarded unchanged as the error message.
                        sendErrorResult("Failed", response);
                    }
                } catch (Exception e) {
                    if (e instanceof JSONException) {
                        sendErrorResult("Exception", "{\"message\":\"" + e.getMessage() + "\"}");
                    } else {
                        sendErrorResult("Failed", "{\"message\":\"Bi generation failed, please try again\"}");
                    }
                }
            }
        });


        // The new tool gets the same exception handler as the reuse path, so tool errors reach
        // Flutter through the delayed error reply.
        biTool.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void onError(Exception e) {
                sendErrorResult("Exception", e.getMessage());
            }
        });
        biGenerator = biTool.getBiGenerator();
        pdfGenerator = biTool.getPdfGenerator();

    }

    public static void startSync(MethodChannel.Result resultFlutter) {


        finalFlutterResult = resultFlutter;
        // This error replies directly rather than through sendErrorResult, so it arrives without
        // the 100 ms delay.
        if (biGenerator == null) {
            if (resultFlutter != null) {
                resultFlutter.error("SDK not initialized", "{\"message\":\"Please initialise the SDK\"}", null);
            }
            return;
        }

        biGenerator.syncQuotations();
    }

    public static void generateBI(HashMap<String, String> map, MethodChannel.Result resultFlutter) {

        try {

            finalFlutterResult = resultFlutter;
            if (biGenerator == null || biTool == null || pdfGenerator == null) {
                if (resultFlutter != null) {
                    resultFlutter.error("SDK not initialized", "{\"message\":\"Please initialise the SDK\"}", null);
                }
                return;
            }

            // Clearing the PDF state ensures that the following biResponse returns the raw
            // response instead of chaining into PDF generation.
            filePath = null;
            quoteRefNo = null;
            isForPDFGeneration = false;
            biGenerator.generateBi(map);

        } catch (Exception e) {
            sendErrorResult("Failed", "{\"message\":\"Bi generation failed, please try again\"}");
        }
    }

    public static void generatePDF(HashMap<String, String> map, MethodChannel.Result resultFlutter) {

        try {

            finalFlutterResult = resultFlutter;

            // A missing key yields null. A null quoteRefNo is passed on to the PDF generator as
            // is, while a null filePath makes biResponse fail.
            filePath = map.get("filePath");
            quoteRefNo = map.get("quoteRefNo");
            Log.d(TAG, "filePath " + filePath);
            Log.d(TAG, "quoteRefNo " + quoteRefNo);

            isForPDFGeneration = true;
            // There is no initialization check here. If initSDK has not set biGenerator, this line
            // throws and the catch reports the PDF failure.
            biGenerator.generateBi(map);

        } catch (Exception e) {
            sendErrorResult("Failed", "{\"message\":\"PDF generation failed, please try again\"}");

        }
    }


    /**
     * Logcat truncates long entries, so the text is logged in 4000-character pieces by recursion.
     * For example, 9000 characters are logged as pieces of 4000, 4000 and 1000.
     */
    public static void longLog(String str) {

        if (str.length() > 4000) {
            Log.d(TAG, str.substring(0, 4000));
            longLog(str.substring(4000));
        } else {
            Log.d(TAG, str);
        }

    }

}
