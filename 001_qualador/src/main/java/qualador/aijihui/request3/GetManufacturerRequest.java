/*
 * Fetches the manufacturers of one category, passed as an id query parameter, and reorders the
 * result so one chosen entry leads the list. On code 200 the data is parsed into a new list and
 * sorted with ManufacturerOrderComparator. Its last element is then dropped and the chosen entry
 * is inserted at index 0. Other codes leave the previous list as it was. getManufacturers hands
 * out the field itself, which each success replaces.
 */
package qualador.aijihui.request3;

import qualador.aijihui.activity.category.ManufacturerOrderComparator;
import qualador.aijihui.extendmodel.common.Manufacturer;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetManufacturerRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
	
	// response parameters
	private List<Manufacturer> manufacturers = new ArrayList<Manufacturer>();
	// request parameters
	private Integer categoryId;	
	
	public GetManufacturerRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

	public List<Manufacturer> getManufacturers() {
		return manufacturers;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	@Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "manufacturer/category?id=" + this.categoryId;
        logger.debug("GetManufacturerRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();
		
		logger.debug("GetManufacturerRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("GetManufacturerRequest onRequestResponse response = " + result.toString());
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (result != null && errorCode == 200) {	
			manufacturers = GsonProvider.getGson().fromJson(result.optString("data"), 
					new TypeToken<List<Manufacturer>>(){}.getType());
			// A null parse result is replaced with an empty list, so the sort and loop below never
			// receive null.
			if(manufacturers == null){
				manufacturers = new ArrayList<Manufacturer>();
			}
			// drop the last entry and put the "other brands" manufacturer first
			Collections.sort(manufacturers, new ManufacturerOrderComparator());
			
			// Starts as a blank Manufacturer. The loop keeps the last entry, in sorted order,
			// whose order equals 100 or whose name equals the fixed name literal; if none matches,
			// the blank one is what goes first.
			Manufacturer lastManufacturer = new Manufacturer();
			for(Manufacturer m:manufacturers){
				if(m.getOrder().equals(100) || m.getName().equals("其他品牌")){
					lastManufacturer = m;
				}
			}
			// Example: sorted [A, B, X] with X matching gives [X, A, B]. An empty list skips both
			// steps, so no blank entry is added.
			if (!manufacturers.isEmpty()) {
				manufacturers.remove(manufacturers.size()-1);
				manufacturers.add(0, lastManufacturer);
			}
			
		}
	}


}
