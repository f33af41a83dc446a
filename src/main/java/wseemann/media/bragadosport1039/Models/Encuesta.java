/*
 * Loads the current survey or contest from the server, and submits votes and blocks for it,
 * identifying the phone by Device.getDeviceId. GetEncuesta parses a GET response into an Encuesta
 * with its EncuestaItem options and reports it with false. Vote posts the chosen option through
 * Retrofit; on a successful reply it rebuilds the same Encuesta from the returned results and
 * reports it with true. Block posts the survey id and ignores the outcome. Every request carries
 * Constants.email, and Vote and Block use Constants.server_url as their base.
 */
package wseemann.media.bragadosport1039.Models;

import android.content.Context;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import wseemann.media.bragadosport1039.interfaces.SetEncuesta;
import wseemann.media.bragadosport1039.libs.Constants;
import wseemann.media.bragadosport1039.libs.Device;
import wseemann.media.bragadosport1039.libs.JSONParser;

public class Encuesta implements Serializable {
    public int id;
    public String  nombre;
    public String  tipo;
    /**
     * The tipo values that tell a contest apart from a plain survey.
     */
    public final static String TIPO_CONCURSO = "concurso", TIPO_ENCUESTA = "encuesta";
    public List<EncuestaItem> items;

    /**
     * The listener is called on the UI thread after the background fetch, even when parsing
     * failed. In that case fields may be unset and items may be null.
     */
    public static void GetEncuesta(final SetEncuesta listener, final Context context){
        new AsyncTask<Void,Void,Void>(){

            Encuesta encuesta = new Encuesta();


            @Override
            protected Void doInBackground(Void... voids) {

                JSONParser parser = new JSONParser();
                String url = "";
                String json = "";
                try {
                    url = Constants.server_url + "index.php?apartado=app&action=getencuesta&email="+Constants.email+"&device_id="+ Device.getDeviceId(context);
                    json = parser.getJSONFromUrl(url);
                    JSONObject encuestaJSON = new JSONArray(json).getJSONObject(0);
                    encuesta.id = encuestaJSON.getInt("id");
                    encuesta.nombre = encuestaJSON.getString("nombre");
                    encuesta.tipo = encuestaJSON.getString("tipo");
                    String jsonItems = encuestaJSON.getString("items");
                    JSONArray jarray = new JSONArray(jsonItems);
                    List<EncuestaItem> items = new ArrayList<>();
                    // Ends up holding the show_result of the last item only, or 0 when there are
                    // no items.
                    int showResultsForUser = 0;
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject itemJSON = jarray.getJSONObject(i);
                        EncuestaItem item = new EncuestaItem();
                        item.id = itemJSON.getInt("id");
                        item.item = itemJSON.getString("item");
                        item.resultado = itemJSON.getString("resultado");
                        item.show_result = itemJSON.getInt("show_result");
                        item.correct_result = itemJSON.getInt("correct_result");
                        showResultsForUser = item.show_result;
                        items.add(item);
                    }
                    // Adds an opt-out choice when results are hidden. With show_result values 1
                    // then 0, the last value is 0, so the choice is appended; with 0 then 1 it is
                    // not. Its id of -1 is what Vote sends as item_id if the user picks it.
                    if(showResultsForUser == 0){
                        EncuestaItem item = new EncuestaItem();
                        item.id = -1;
                        item.item = "No quiero participar";
                        item.resultado = "";
                        item.show_result = 0;
                        item.correct_result = -1;
                        items.add(item);
                    }
                    encuesta.items = items;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                listener.setEncuesta(encuesta, false);
            }
        }.execute();


    }

    /**
     * Retrofit interface for the two form posts. Both go to index.php relative to the base URL,
     * and the apartado and action fields select the server operation.
     */
    public interface EncuestaAPI {
        @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
        @FormUrlEncoded
        @POST("index.php")
        Call<okhttp3.ResponseBody> vote(
                @Field("apartado") String apartado,
                @Field("action") String action,
                @Field("email") String email,
                @Field("encuesta_id") String encuesta_id,
                @Field("item_id") String item_id,
                @Field("device_id") String device_id,
                @Field("email_concurso") String email_concurso
        );

        @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
        @FormUrlEncoded
        @POST("index.php")
        Call<okhttp3.ResponseBody> block(
                @Field("apartado") String apartado,
                @Field("action") String action,
                @Field("email") String email,
                @Field("encuesta_id") String encuesta_id,
                @Field("device_id") String device_id
        );
    };

    public final static String BASE_URL = "http://dev.radio-host.example/index.php";

    /**
     * Sends the vote asynchronously. The listener is called only on a successful, parseable reply;
     * a network failure reaches the empty onFailure, so the caller hears nothing.
     */
    public static void Vote(final Encuesta encuesta, final EncuestaItem item, final String email_concurso, final SetEncuesta listener, final Context context){
        final Gson gson = new GsonBuilder().setLenient().create();
        // Relaxes the calling thread's StrictMode policy to permit everything, including network
        // and disk access on that thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // A new Retrofit is built on every call. Retrofit requires the base URL to end with a
        // slash, so Constants.server_url must end with one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.server_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        EncuestaAPI client = retrofit.create(EncuestaAPI.class);

        // Ids are sent as decimal strings, and email_concurso is passed through as given.
        Call<okhttp3.ResponseBody> call = client.vote("app", "response_encuesta", Constants.email,Integer.toString(encuesta.id),Integer.toString(item.id), Device.getDeviceId(context), email_concurso);

        // The response carries the updated survey with its results
        call.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                try {
                    // A non-2xx response has no body and no results to show.
                    if (!response.isSuccessful()) return;
                    // On Android, Retrofit runs this callback on the main thread, so the body is
                    // read and parsed there.
                    String resp = response.body().string();
                    Log.e("TAG","response"+resp);
                    JSONArray jresp = new JSONArray(resp);
                    JSONObject encuestaJSON = jresp.getJSONObject(0);
                    // Overwrites the caller's Encuesta in place, so any reference the caller holds
                    // sees the new fields.
                    encuesta.id = encuestaJSON.getInt("id");
                    encuesta.nombre = encuestaJSON.getString("nombre");
                    encuesta.tipo = encuestaJSON.getString("tipo");
                    String jsonItems = encuestaJSON.getString("items");
                    JSONArray jresults = new JSONArray(jsonItems);
                    List<EncuestaItem> items = new ArrayList<>();
                    // Unlike GetEncuesta, this adds no opt-out item, so the list holds only the
                    // server's options. The loop's item hides the voted item parameter, which is
                    // no longer needed here.
                    for (int i = 0; i < jresults.length(); i++) {
                        JSONObject itemJSON = jresults.getJSONObject(i);
                        EncuestaItem item = new EncuestaItem();
                        item.id = itemJSON.getInt("id");
                        item.item = itemJSON.getString("item");
                        item.resultado = itemJSON.getString("resultado");
                        item.show_result = itemJSON.getInt("show_result");
                        item.correct_result = itemJSON.getInt("correct_result");
                        items.add(item);
                    }
                    encuesta.items = items;
                    // true marks this survey as coming from a vote reply.
                    listener.setEncuesta(encuesta, true);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Tells the server to block this survey for this device, using the same StrictMode and
     * Retrofit setup as Vote. The reply and any failure are both ignored.
     */
    public static void  Block(final Encuesta encuesta, Context context){
        final Gson gson = new GsonBuilder().setLenient().create();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.server_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        EncuestaAPI client = retrofit.create(EncuestaAPI.class);

        Call<okhttp3.ResponseBody> call = client.block("app", "block_encuesta", Constants.email,Integer.toString(encuesta.id),Device.getDeviceId(context));

        call.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {

            }
        });



    }
}
