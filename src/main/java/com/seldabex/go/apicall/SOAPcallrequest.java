/*
 * Runs one blocking SOAP call for a screen. A non-cancelable progress dialog is shown while the
 * request runs on a background thread. The constructor stores the parameter list, method name and
 * identifier, derives the SOAP action, and starts the inner task. onPreExecute shows the dialog
 * with the caller's message. doInBackground posts the envelope and turns any failure into "Error".
 * onPostExecute closes the dialog and routes the reply to a callback, chosen first by the concrete
 * Activity class of the context and then by the identifier.
 */
package com.seldabex.go.apicall;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.seldabex.go.AddCustomFoodActivity;
import com.seldabex.go.FoodExchangeActivity;
import com.seldabex.go.GroceryListActivity;
import com.seldabex.go.LoginActivity;
import com.seldabex.go.MailActivity;
import com.seldabex.go.MainActivity;
import com.seldabex.go.MainActivityNew;
import com.seldabex.go.MealTypeActivity;
import com.seldabex.go.PlanActivity;
import com.seldabex.go.PlanDetailsActivityAmit;
import com.seldabex.go.PlanListActivity;
import com.seldabex.go.R;
import com.seldabex.go.SettingActivity;
import com.seldabex.go.SubToLogActivity;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPcallrequest {

    private Context mContext;
    /**
     * Text shown as the body of the progress dialog while the request is in flight.
     */
    private String processMessage;
    private String NAMESPACE = "http://soap.mealsync.example/";
    private String URL = "https://soap.mealsync.example/DMGoWS.asmx";
    private String SOAP_ACTION = "http://soap.mealsync.example/Authenticate";
    private String METHOD_NAME = "Authenticate";
    private String identifire = null;
    List<PropertyInfo> mPropertyInfosList = new ArrayList<>();

    public SOAPcallrequest(Context c, String proMessage, String identifire, List<PropertyInfo> propertyInfos, String methodName) {
        this.mPropertyInfosList = propertyInfos;
        this.mContext = c;
        this.processMessage = proMessage;
        this.identifire = identifire;
        // The SOAP action is built from the same method name as the request element, so the two
        // always match.
        SOAP_ACTION = "http://soap.mealsync.example/" + methodName;
        METHOD_NAME = methodName;
        // Constructing the object starts the request immediately; callers never call execute
        // themselves.
        GolferApiTask task = new GolferApiTask();
        task.execute();
    }

    public class GolferApiTask extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute and closed in onPostExecute, both on the main thread, so it
         * spans exactly one request.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The context must be able to show a dialog, which in practice means an Activity. The
            // title is the app name and the message is the text passed in by the caller.
            progressDialog = ProgressDialog.show(mContext, mContext.getResources().getString(R.string.app_name), processMessage);
            // The back button cannot dismiss the dialog, so the screen stays blocked until
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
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
                // No timeout argument is given here, so the transport's default timeout applies,
                // unlike the 60-second background uploader.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The reply must be a single primitive value; a complex or null response throws
                // and is reported as "Error".
                SoapPrimitive sa = (SoapPrimitive) envelope.getResponse();

                xmlResponse = sa.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // Every failure is reported as this literal string, which the callbacks compare
                // against.
                xmlResponse = "Error";

            }
            return xmlResponse;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // The dialog is closed before any dispatch, so it goes away even when no branch below
            // matches.
            if (progressDialog!=null){
                progressDialog.dismiss();
            }
            // The instanceof checks are tried in order and only the first matching class is
            // handled. Within that class, an identifier not listed is ignored and the result is
            // dropped.
            if (mContext instanceof LoginActivity) {

                if (identifire.equals("login")) {

                    ((LoginActivity) mContext).getLoginResponce(result);

                }
            }else if (mContext instanceof PlanActivity){

                if (identifire.equals("Plan")){

                    ((PlanActivity)mContext).getPlanNameResponce(result);
                }
            }else if (mContext instanceof SettingActivity){

                // The settings screen handles six download keys. Its "SyncFoods" reply arrives
                // here as raw text, unlike the "SyncFoodsNew" path, which stores foods in the
                // background.
                if (identifire.equals("DownSync")){

                    ((SettingActivity)mContext).getSettingResponce(result);

                }else if (identifire.equals("DownSyncExercise")){

                    ((SettingActivity)mContext).getExerciseLogResponce(result);

                }else if (identifire.equals("DownSyncFavMeals")){

                    ((SettingActivity)mContext).getFavMealsLogResponce(result);

                }else if (identifire.equals("DownSyncFavFoods")){

                    ((SettingActivity)mContext).getFavFoodsResponce(result);

                }else if (identifire.equals("DownSyncFavMealItems")){

                    ((SettingActivity)mContext).getFavMealItemsResponce(result);

                }else if (identifire.equals("SyncFoods")){

                    ((SettingActivity)mContext).getSyncFoodsResponce(result);

                }
            }else if (mContext instanceof MailActivity ){

                // The mail screen uses one class for both sending and fetching messages, and the
                // identifier tells the two replies apart.
                if (identifire.equals("sendMessage")){

                    ((MailActivity)mContext).sendMessageResult(result);
                }else if (identifire.equals("getMessage")){

                    ((MailActivity)mContext).getMessageResult(result);
                }

            }else if (mContext instanceof PlanDetailsActivityAmit){

                // Plan-detail edits, deletes and exchange changes each return through their own
                // callback, chosen by the identifier the caller passed.
                if (identifire.equals("DeleteFavoriteFood")){

                    ((PlanDetailsActivityAmit)mContext).DeleteFavoriteFoodResponce(result);

                }else if (identifire.equals("DeleteMealItem")){

                    ((PlanDetailsActivityAmit)mContext).DeleteMealItemResponce(result);
                }else if (identifire.equals("saveChanges")){

                    ((PlanDetailsActivityAmit)mContext).saveChangesMealItemResponce(result);
                }else if (identifire.equals("removePlan")){

                    ((PlanDetailsActivityAmit)mContext).removePlanMealItemResponce(result);
                }else if (identifire.equals("exchangeInsert")){

                    ((PlanDetailsActivityAmit)mContext).getExchangeInsertResponse(result);
                }else if (identifire.equals("exchangeDelete")){

                    ((PlanDetailsActivityAmit)mContext).getExchangeDeleteResponse(result);
                }


            }

            else if (mContext instanceof MainActivityNew){

                // The same "SyncUser" key is routed to whichever of the two main activity classes
                // created the request.
                if (identifire.equals("SyncUser")){

                    ((MainActivityNew)mContext).SyncUserResponce(result);
                }

            }else if (mContext instanceof MainActivity){

                if (identifire.equals("SyncUser")){

                    ((MainActivity)mContext).SyncUserResponce(result);
                }

            }else if (mContext instanceof PlanListActivity){

                if (identifire.equals("PlanList")){

                    ((PlanListActivity)mContext).getPlanNameResponce(result);

                }else if (identifire.equals("MissingFood")){

                    ((PlanListActivity)mContext).getGetFoodResponce(result);
                }
            }else if (mContext instanceof AddCustomFoodActivity){

                if (identifire.equals("Add_SaveFood")){

                    ((AddCustomFoodActivity)mContext).getSaveFoodResponce(result);

                }
            }else if (mContext instanceof GroceryListActivity){

                if (identifire.equals("GetGroceryList")){

                    ((GroceryListActivity)mContext).getGetGroceryListResponce(result);

                }
            }else if (mContext instanceof FoodExchangeActivity){

                if (identifire.equals("getExchangeItemsForFood")){

                    ((FoodExchangeActivity)mContext).getExchangeItemsForFoodResponce(result);

                }
            }else if (mContext instanceof MealTypeActivity){

                if (identifire.equals("GetMealTypeOptions")){

                    ((MealTypeActivity)mContext).getMealTypeIdsList(result);
                }

            }else if (mContext instanceof SubToLogActivity){

                if (identifire.equals("planFavMeal")){

                    ((SubToLogActivity)mContext).getPlanFavMealResponse(result);
                }
            }
        }
    }
}
