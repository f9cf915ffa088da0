/*
 * Loads the full list of vender group categories from a fixed URL with no body. When the code is
 * 200, onResponse replaces the initially empty categories list with the parsed data array, and
 * getCategories hands that list back.
 */
package qualador.aijihui.vendergroup;

import qualador.aijihui.extendmodel.vendergroup.VenderGroupCategory;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class VenderGroupCategoryAllRequest extends BaseRequest {

    private Logger log = Logger.getLogger(this.getClass());

    /**
     * Starts empty, so getCategories returns a list rather than null before any response arrives.
     */
    List<VenderGroupCategory> categories = new ArrayList<>();

    public VenderGroupCategoryAllRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("VenderGroupCategoryAllRequest URL = " + AppConstants.getBaseUrl(4) + "vender/vendergroup/category/all");
        return AppConstants.getBaseUrl(4) + "vender/vendergroup/category/all";
    }

    @Override
    public JSONObject getBody() {
        // A null body means the request carries nothing beyond its URL.
        return null;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderGroupCategoryAllRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            if(response.optString("data")!=null)
                categories = GsonProvider.getGson().fromJson(response.optString("data"), new TypeToken<List<VenderGroupCategory>>(){}.getType());
        } else {
            // On any other code the server's resultMessage is kept in the inherited cacheKey and
            // passed to setCacheKey, and categories keeps its previous content.
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }



    public List<VenderGroupCategory> getCategories() {
        return categories;
    }
}
