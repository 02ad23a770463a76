/*
 * Runs a SOAP download call with no dialog, for the login, plan and product-dialog screens.
 * Building the object starts the task at once. doInBackground posts the request, logs the reply
 * with its identifier, and turns any failure into "Error". onPostExecute picks a callback first by
 * the concrete Activity class of the context and then by the identifier string.
 */
package com.seldabex.go.apicall;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.seldabex.go.LoginActivity;
import com.seldabex.go.PlanActivity;
import com.seldabex.go.ProductDialogActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Extends AsyncTask directly and executes itself in the constructor. A second call to execute on
 * the same instance would make AsyncTask throw IllegalStateException.
 */
public class SOAPcallrequestDownSync1 extends AsyncTask<Void, Void, String> {


    private Context mContext;
    private String processMessage;
    private String NAMESPACE = "http://soap.mealsync.example/";
    private String URL = "https://soap.mealsync.example/DMGoWS.asmx";
    private String SOAP_ACTION = "http://soap.mealsync.example/Authenticate";
    private String METHOD_NAME = "Authenticate";
    private String identifire = null;
    List<PropertyInfo> mPropertyInfosList = new ArrayList<>();

    public SOAPcallrequestDownSync1(Context c, String proMessage, String identifire, List<PropertyInfo> propertyInfos, String methodName) {
        this.mPropertyInfosList = propertyInfos;
        this.mContext = c;
        this.processMessage = proMessage;
        this.identifire = identifire;
        SOAP_ACTION = "http://soap.mealsync.example/" + methodName;
        METHOD_NAME = methodName;
        // The task starts before the logging below, so the request may already be running while
        // those lines execute; every field it reads is assigned above.
        execute();

        // The first line logs the array object's default string form; the second logs the list's
        // elements.
        Log.i("log_tag", propertyInfos.toArray().toString());
        Log.i("log_tag", propertyInfos.toString());
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String xmlResponse = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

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
            // Logs the raw reply together with its identifier, so sync responses can be told apart
            // in the log.
            Log.e("log_tag", identifire + " : " + xmlResponse);


        } catch (Exception e) {
            e.printStackTrace();


            // Every failure becomes this literal string, which the receiving screen compares
            // against.
            xmlResponse = "Error";

        }
        return xmlResponse;
    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);

        // Login and the product dialog accept the same five download keys and the same callback
        // names; the plan screen takes only "Plan". Any other context or key drops the result.
        if (mContext instanceof LoginActivity) {

            if (identifire.equals("DownSync")) {

                ((LoginActivity) mContext).getSettingResponce(result);

            } else if (identifire.equals("DownSyncFavFoods")) {

                ((LoginActivity) mContext).getFavFoodsResponce(result);

            } else if (identifire.equals("DownSyncFavMeals")) {

                ((LoginActivity) mContext).getFavMealsLogResponce(result);

            } else if (identifire.equals("DownSyncExercise")) {

                ((LoginActivity) mContext).getExerciseLogResponce(result);

            } else if (identifire.equals("DownSyncFavMealItems")) {

                ((LoginActivity) mContext).getFavMealItemsResponce(result);

            }

        } else if (mContext instanceof PlanActivity) {

            if (identifire.equals("Plan")) {
                ((PlanActivity) mContext).getPlanNameResponce(result);
            }

        } else if (mContext instanceof ProductDialogActivity) {

            // Runs the same download-sync callbacks as the login branch, so a product dialog can
            // refresh stored data without leaving its screen.
            if (identifire.equals("DownSync")) {

                ((ProductDialogActivity) mContext).getSettingResponce(result);

            } else if (identifire.equals("DownSyncFavFoods")) {

                ((ProductDialogActivity) mContext).getFavFoodsResponce(result);

            } else if (identifire.equals("DownSyncFavMeals")) {

                ((ProductDialogActivity) mContext).getFavMealsLogResponce(result);

            } else if (identifire.equals("DownSyncExercise")) {

                ((ProductDialogActivity) mContext).getExerciseLogResponce(result);

            } else if (identifire.equals("DownSyncFavMealItems")) {

                ((ProductDialogActivity) mContext).getFavMealItemsResponce(result);

            }
        }
    }
}
