/*
 * Runs a SOAP call for the settings screen's download sync without showing a dialog. Unlike its
 * siblings, it is itself the AsyncTask and does not start on construction, so the caller must call
 * execute. For the "SyncFoodsNew" key, a successful reply is stored through DownSyncExtras on the
 * worker thread. Only a short marker then reaches the main thread, where it either continues the
 * food sync or ends it by clearing Constant.isSyncRunning.
 */
package com.seldabex.go.apicall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.seldabex.go.Constant;
import com.seldabex.go.DownSyncExtras;
import com.seldabex.go.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Extends AsyncTask directly, so each instance can be executed only once; a new object is needed
 * for every request.
 */
public class SOAPcallrequestDownSync extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String processMessage;
    private String NAMESPACE = "http://soap.mealsync.example/";
    private String URL = "https://soap.mealsync.example/DMGoWS.asmx";
    private String SOAP_ACTION = "http://soap.mealsync.example/Authenticate";
    private String METHOD_NAME = "Authenticate";
    private String identifire = null;
    List<PropertyInfo> mPropertyInfosList = new ArrayList<>();

    /**
     * This only stores state. The request starts when the caller invokes execute on the instance.
     */
    public SOAPcallrequestDownSync(Context c, String proMessage, String identifire, List<PropertyInfo> propertyInfos, String methodName) {
        this.mPropertyInfosList = propertyInfos;
        this.mContext = c;
        this.processMessage = proMessage;
        this.identifire = identifire;
        SOAP_ACTION = "http://soap.mealsync.example/" + methodName;
        METHOD_NAME = methodName;

        // Logs the parameter list's contents on the calling thread before the request starts.
        Log.i("log_tag", propertyInfos.toString());
    }

    /**
     * Leaves every field at its initializer: identifire stays null and the parameter list stays
     * empty.
     */
    public SOAPcallrequestDownSync() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Requests garbage collection on the main thread before the background work begins.
        System.gc();
    }

    @Override
    protected String doInBackground(Void... params) {
        String xmlResponse = null;
        try {
            // Raises the worker thread's Java priority, and below its Android process-level
            // scheduling priority, to the highest value each allows.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            android.os.Process.setThreadPriority(-20);

            for (int i = 0; i < mPropertyInfosList.size(); i++) {
                request.addProperty(mPropertyInfosList.get(i));
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();

            xmlResponse = sa.toString();

            // Foods are stored here in the background; only the marker is passed on
            if (xmlResponse.contains("TotalCount") && identifire.equals("SyncFoodsNew")) {
                // Parsing and storing run here, off the main thread. Only the short marker then
                // crosses to onPostExecute instead of the full payload.
                final DownSyncExtras mDownSyncExtras = new DownSyncExtras(mContext);
                mDownSyncExtras.syncFoods(xmlResponse);
                xmlResponse = "TotalCount";
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, including one thrown while storing foods, becomes the literal "Error"
            // string.
            xmlResponse = "Error";

        }
        return xmlResponse;
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);

        // Results are delivered only when the context is the settings screen; otherwise they are
        // dropped.
        if (mContext instanceof SettingActivity) {

            if (identifire.equals("DownSync")) {

                ((SettingActivity) mContext).getSettingResponce(result);

            } else if (identifire.equals("DownSyncFavFoods")) {

                ((SettingActivity) mContext).getFavFoodsResponce(result);

            } else if (identifire.equals("DownSyncFavMeals")) {

                ((SettingActivity) mContext).getFavMealsLogResponce(result);

            } else if (identifire.equals("DownSyncExercise")) {

                ((SettingActivity) mContext).getExerciseLogResponce(result);

            } else if (identifire.equals("DownSyncFavMealItems")) {

                ((SettingActivity) mContext).getFavMealItemsResponce(result);

            } else if (identifire.equals("SyncFoodsNew")) {

                // The "TotalCount" marker means the food batch was stored, so the screen is asked
                // to continue the food log sync. Any other result, such as "Error", ends the sync:
                // it clears the shared running flag and hides the progress bar.
                if (result.contains("TotalCount")) {
                    ((SettingActivity) mContext).syncFoodLog();
                } else {
                    Constant.isSyncRunning = false;
                    ((SettingActivity) mContext).hideProgressBar();
                }


            }else if (identifire.equals("SyncFoods")){

                ((SettingActivity)mContext).getSyncFoodsResponce(result);
            }

        }
    }
}
