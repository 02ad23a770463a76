/*
 * Sends one SOAP 1.1 request to the web service on a background thread as soon as the object is
 * built. The result, a text reply, goes to a ContainerActivity callback picked by the identifier
 * string. The constructor stores the caller's parameter list and method name, derives the SOAP
 * action from the method name, and starts the inner task. doInBackground builds and posts the
 * envelope, and onPostExecute dispatches the result on the main thread. No progress dialog is
 * shown, and every failure reaches the callback as the literal string "Error".
 */
package com.seldabex.go.apicall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.seldabex.go.ContainerActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPcallBackgroundUpsync {

    private Context mContext;
    private String processMessage;
    private String NAMESPACE = "http://soap.mealsync.example/";
    private String URL = "https://soap.mealsync.example/DMGoWS.asmx";
    private String SOAP_ACTION = "http://soap.mealsync.example/Authenticate";
    private String METHOD_NAME = "Authenticate";
    /**
     * Key chosen by the caller that selects which callback receives the reply; it is also put in
     * front of each log line written by the task.
     */
    private String identifire = null;
    /**
     * The constructor replaces this empty default with the caller's own list, and that list is
     * read later on the background thread.
     */
    List<PropertyInfo> mPropertyInfosList = new ArrayList<>();

    public SOAPcallBackgroundUpsync(Context c, String proMessage, String identifire, List<PropertyInfo> propertyInfos, String methodName) {
        this.mPropertyInfosList = propertyInfos;
        this.mContext = c;
        this.processMessage = proMessage;
        this.identifire = identifire;
        // The action is the service namespace with the method name appended, so "SaveMeal" gives
        // the namespace URI ending in "/SaveMeal". Both defaults above are overwritten here before
        // any call is made.
        SOAP_ACTION = "http://soap.mealsync.example/" + methodName;
        METHOD_NAME = methodName;
        // Starting the task here means that constructing the object sends the request. Every field
        // is assigned above first, so the background thread sees the final values.
        GolferApiTask task = new GolferApiTask();
        task.execute();
    }

    public class GolferApiTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String xmlResponse = null;
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // Parameters are added in list order, which is the order they appear inside the
                // request element.
                for (int i = 0; i < mPropertyInfosList.size(); i++) {
                    request.addProperty(mPropertyInfosList.get(i));
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Tells ksoap2 to serialize the body the way an ASP.NET .asmx service expects,
                // which matches the service endpoint used here.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // The second argument is a 60000 ms timeout, so a stalled upload fails after 60
                // seconds and is reported as "Error".
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The reply must be a single primitive value. A complex or missing response makes
                // this cast or the toString below throw, which lands in the catch block.
                SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();

                xmlResponse = sa.toString();
                Log.e("log_tag", identifire + " : " + xmlResponse);


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", identifire + " : " + e);
                // A network failure, a SOAP fault, or a bad cast all collapse into this one marker
                // string, so callbacks compare against "Error" and never see an exception.
                xmlResponse = "Error";

            }
            return xmlResponse;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // This runs on the main thread. Any other kind of context, or an identifier not listed
            // below, gets no callback and the result is dropped. Upload keys ("Save…") and
            // download keys ("DownSync…") share this single dispatcher.
            if (mContext instanceof ContainerActivity) {
                if (identifire.equals("SaveMealItems")) {

                    ((ContainerActivity) mContext).getSaveMealItemsResponce(result);

                } else if (identifire.equals("SaveExerciseLogs")) {

                    ((ContainerActivity) mContext).getSaveExerciseLogsResponce(result);

                } else if (identifire.equals("SaveWeightLogs")) {

                    ((ContainerActivity) mContext).getSaveWeightLogsResponce(result);

                } else if (identifire.equals("SaveFavoriteFood")) {

                    ((ContainerActivity) mContext).getSaveFavoriteFoodResponce(result);

                } else if (identifire.equals("SaveFavoriteMeal")) {

                    ((ContainerActivity) mContext).getSaveFavoriteMealResponce(result);

                } else if (identifire.equals("SaveFood")) {

                    ((ContainerActivity) mContext).getSaveFoodResponce(result);

                } else if (identifire.equals("SaveFavoriteMealItem")) {

                    ((ContainerActivity) mContext).getSaveFavoriteMealItemResponce(result);

                } else if (identifire.equals("SaveMeal")) {

                    ((ContainerActivity) mContext).getSaveMealResponce(result);

                }else if(identifire.equals("login")){

                    ((ContainerActivity) mContext).getLoginResponce(result);

                }else if (identifire.equals("DownSync")){

                    ((ContainerActivity)mContext).getSettingResponce(result);

                }else if (identifire.equals("DownSyncFavFoods")){

                    ((ContainerActivity)mContext).getFavFoodsResponce(result);

                }else if (identifire.equals("DownSyncFavMeals")){

                    ((ContainerActivity)mContext).getFavMealsLogResponce(result);

                }else if (identifire.equals("DownSyncExercise")){

                    ((ContainerActivity)mContext).getExerciseLogResponce(result);

                }else if (identifire.equals("DownSyncFavMealItems")){

                    ((ContainerActivity)mContext).getFavMealItemsResponce(result);

                }

            }
        }
    }
}
