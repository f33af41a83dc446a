/*
 * Fetches the client's profile on a background thread and hands it to a listener on the UI thread.
 * The first element of the server's JSON array gives a photo URL, a logo value, social links
 * matched by type, and the streaming ip and port. The ip and port go straight into Constants,
 * where the rest of the app reads them.
 */
package wseemann.media.bragadosport1039.Models;

import android.os.AsyncTask;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.bragadosport1039.interfaces.GetProfile;
import wseemann.media.bragadosport1039.libs.Constants;
import wseemann.media.bragadosport1039.libs.JSONParser;

public class Cliente implements Serializable{

    public String facebook_link;
    public String twitter_link;
    public String instagram_link;
    public String youtube_link;
    public String url_foto;
    public String logo_eo;

    /**
     * Fills a fresh Cliente rather than this one, so callers must use the object passed to
     * SetProfile.
     */
    public void GetProfile(final GetProfile listener){
        new AsyncTask<Void,Void,Void>(){

            Cliente cliente = new Cliente();


            @Override
            protected Void doInBackground(Void... voids) {

                JSONParser parser = new JSONParser();
                String url = Constants.server_url + "index.php?apartado=app&action=getsocial&email="+Constants.email;
                String json = parser.getJSONFromUrl(url);
                try{
                    // Tabs are stripped before parsing. A null response makes this call throw, and
                    // the generic catch below swallows it without any output.
                    json = json.replace("\t","");

                    JSONArray arrayJSON = new JSONArray(json);
                    JSONObject c = arrayJSON.getJSONObject(0);
                    cliente.url_foto = c.getString("foto");
                    cliente.logo_eo = c.getString("logo_eo");
                    Constants.ip = c.getString("ip");
                    Constants.puerto = c.getString("puerto");
                    JSONArray jsocial = c.getJSONArray("social");
                    // Types are compared exactly and case-sensitively. Unknown types are skipped,
                    // and a type that is absent leaves its link null.
                    for (int j = 0; j < jsocial.length(); j++) {
                        String type = jsocial.getJSONObject(j).getString("type");
                        if (type.equals("Facebook")){
                            cliente.facebook_link = jsocial.getJSONObject(j).getString("url");
                        }
                        if (type.equals("YouTube")) {
                            cliente.youtube_link = jsocial.getJSONObject(j).getString("url");
                        }

                        if (type.equals("Instagram")) {
                            cliente.instagram_link = jsocial.getJSONObject(j).getString("url");
                        }
                        if (type.equals("Twitter")) {
                            cliente.twitter_link = jsocial.getJSONObject(j).getString("url");
                        }
                    }


                } catch (JSONException e){
                    e.printStackTrace();
                }catch (Exception e){
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs even after a parse failure, so the listener may get a Cliente with some or
                // all fields null.
                listener.SetProfile(cliente);
            }
        }.execute();


    }
}
