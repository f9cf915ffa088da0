/*
 * Three-column province/city/district wheel picker over a caller-supplied province list whose
 * child regions load lazily. Call setProvinces, the optional preselected ids, setTitle and the
 * listener before the first show, because onCreate reads them. Scrolling a wheel triggers
 * onChanged, which rebuilds the columns below it. A city or district list that was never queried
 * is fetched with AjhChildRegionRequest, and onResult stores the answer on that region object and
 * redraws. OK reports the three wheel positions, which getSelectedProvince, getSelectedCity and
 * getSelectedDistrict turn into regions.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;
import qualador.aijihui.extendmodel.common.AjhRegion;
import qualador.aijihui.request2.AjhChildRegionRequest;
import qualador.aijihui.util.ToastUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class RegionPickerDialog extends BaseDialog implements View.OnClickListener, ConfigCallback, OnWheelChangedListener {
	/**
	 * Tags stored on each request so onResult can tell a city-list answer from a district-list
	 * answer.
	 */
	private static final Integer CITY_LIST_REQUEST = 4;
	private static final Integer DISTRICT_LIST_REQUEST = 5;

	private Logger logger = Logger.getLogger(getClass());

	/**
	 * Parallel to provinces by index; a null province or name becomes "" so positions stay
	 * aligned.
	 */
	private String[] provinceNames = null;
	
	private List<AjhRegion> provinces = null;
	
	/**
	 * Child list of the province under the province wheel, reassigned by every updateCities call.
	 */
	private List<AjhRegion> cities = null;
	
	private List<AjhRegion> districts = null;

	private WheelView provinceWheel = null;

	private WheelView cityWheel = null;

	private WheelView districtWheel = null;

	/**
	 * Id returned by the latest city request's execute(); only a response whose getCacheResult
	 * matches it is applied. It is -1 before any request.
	 */
	private int cityRequestId = -1;

	private int districtRequestId = -1;

	private RegionSelectedListener listener = null;

	private String title;

    /**
     * Used only to choose the starting wheel positions, matched against region ids with equals.
     */
    private Integer selectedProvinceId;

    private Integer selectedCityId;

    private Integer selectedDistrictId;

	private Context context2;

	public RegionPickerDialog(Context context, int theme) {
		super(context, theme);

		this.context2 = context;
	}

	public interface RegionSelectedListener{
		void onRegionSelected(int provincePos, int cityPos, int districtPos);
	}

	/**
	 * Runs when the dialog is first created for showing, so the province list and title must
	 * already be set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_wheel_three_column_layout);

		initViews();
		fillProvinces();
	}

	private void initViews(){
		Button cancelBtn = (Button) findViewById(R.id.cancel_button_id);
		Button okBtn = (Button) findViewById(R.id.ok_button_id);

		TextView titleTv = (TextView) findViewById(R.id.title_tv_id);

		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);

		titleTv.setText(title);

		provinceWheel = (WheelView) findViewById(R.id.main_wheel_id);

		cityWheel = (WheelView) findViewById(R.id.sub_wheel_id);

		districtWheel = (WheelView) findViewById(R.id.third_wheel_id);

		// All three wheels report to onChanged, but only province and city changes rebuild
		// anything.
		provinceWheel.addChangingListener(this);
		provinceWheel.setVisibleItems(7);

		cityWheel.addChangingListener(this);
		cityWheel.setVisibleItems(7);

		districtWheel.addChangingListener(this);
		districtWheel.setVisibleItems(7);
	}

	/**
	 * Does nothing when provinces is null or empty, leaving every wheel without an adapter.
	 */
	private void fillProvinces(){
		if(provinces != null && provinces.size() > 0){

			provinceNames = new String[provinces.size()];

			int provinceId = 0;

			int index = 0;

			for(AjhRegion province : provinces){

				if(province != null && province.getName() != null){

					provinceNames[index] = province.getName();

				}else{
					provinceNames[index] = "";
				}

				logger.debug("province [" + index + "] = " + provinceNames[index]);

				// The last matching id wins, and no match keeps position 0; for example,
				// selectedProvinceId 12 on the province at index 3 starts the wheel at 3.
				if(province != null && province.getId() != null && province.getId().equals(this.selectedProvinceId)){
					provinceId = index;
				}

				index ++;
			}

			logger.debug("mDistrictNameArray = " + provinceNames);

			ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(context2, provinceNames);

			provinceAdapter.setItemResource(R.layout.wheel_text_item);
			provinceAdapter.setItemTextResource(R.id.text);

			provinceWheel.setViewAdapter(provinceAdapter);

			provinceWheel.setCurrentItem(provinceId);

			// Called explicitly so the city column fills even when the wheel stays at position 0.
			updateCities();
		}
	}

	/**
	 * Uses the province under the wheel and takes one of three paths. If its children are loaded,
	 * the city wheel is filled. If they were never queried, the columns are blanked and a request
	 * is sent. If they were queried and came back empty, the columns are blanked with no request.
	 */
	private void updateCities(){
		String cityNameArray[] = { "" };

		int pCurrent = provinceWheel.getCurrentItem();

		logger.debug("update city list");

		if(provinces != null && provinces.size() > 0){

			AjhRegion province = provinces.get(pCurrent);

			if(province != null){

				cities = province.getChildList();

				// Cleared here so getSelectedDistrict returns null until updateDistricts assigns
				// the new city's districts.
				districts = null;

				if(cities != null && cities.size() > 0){
					cityNameArray = new String[cities.size()];

					int index = 0;

					int cityId = 0;

					for(AjhRegion city : cities){

						if(city != null && city.getName() != null){
							cityNameArray[index] = city.getName();
						}else{
							cityNameArray[index] = "";
						}

						logger.debug("city [" + index + "] = " + cityNameArray[index]);

						// Same rule as provinces: the last city whose id equals selectedCityId
						// sets the start position, otherwise 0.
						if(city != null && city.getId() != null && city.getId().equals(selectedCityId)){
							cityId = index;
						}

						index ++;
					}

					if(cityNameArray.length == 0){
						cityNameArray = new String[]{ "" };
					}

					ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(context2, cityNameArray);
					cityAdapter.setItemResource(R.layout.wheel_text_item);
					cityAdapter.setItemTextResource(R.id.text);

					cityWheel.setViewAdapter(cityAdapter);

					cityWheel.setCurrentItem(cityId);

					// Cascades so the district column always reflects the city just positioned.
					updateDistricts();

				} else if(!province.isHasQueryChildRegion()){

					logger.debug("City list is null, load it ");

					String cityNameArray1[] = { "" };
					ArrayWheelAdapter<String> cityAdapter1 = new ArrayWheelAdapter<String>(context2, cityNameArray1);

					cityAdapter1.setItemResource(R.layout.wheel_text_item);
					cityAdapter1.setItemTextResource(R.id.text);

					cityWheel.setViewAdapter(cityAdapter1);

					cityWheel.setCurrentItem(0);

					String districtNameArray[] = { "" };

					ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(context2, districtNameArray);

					districtAdapter.setItemResource(R.layout.wheel_text_item);
					districtAdapter.setItemTextResource(R.id.text);

					districtWheel.setViewAdapter(districtAdapter);
					districtWheel.setCurrentItem(0);

					// The dialog is the callback, so the answer arrives in onResult.
					AjhChildRegionRequest request = new AjhChildRegionRequest(this);

					request.setTag(CITY_LIST_REQUEST);
					request.setRegionId(province.getId());

					// Overwrites any earlier id, so the answer to a request sent for a previously
					// selected province will be ignored.
					cityRequestId = request.execute();

				} else if(province.isHasQueryChildRegion()){

					String cityNameArray1[] = { "" };
					ArrayWheelAdapter<String> cityAdapter1 = new ArrayWheelAdapter<String>(context2, cityNameArray1);

					cityAdapter1.setItemResource(R.layout.wheel_text_item);
					cityAdapter1.setItemTextResource(R.id.text);

					cityWheel.setViewAdapter(cityAdapter1);

					cityWheel.setCurrentItem(0);

					String districtNameArray[] = { "" };

					ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(context2, districtNameArray);

					districtAdapter.setItemResource(R.layout.wheel_text_item);
					districtAdapter.setItemTextResource(R.id.text);

					districtWheel.setViewAdapter(districtAdapter);
					districtWheel.setCurrentItem(0);
				}
			}
		}
	}

	/**
	 * Same three-way logic as updateCities one level down, using the city under the city wheel; it
	 * leaves districts unchanged when cities is empty.
	 */
	private void updateDistricts(){
		String districtNameArray[] = { "" };

		int pCurrent = cityWheel.getCurrentItem();

		logger.debug("update district list");

		if(cities != null && cities.size() > 0){
			AjhRegion city = cities.get(pCurrent);

			if(city != null){
				districts = city.getChildList();

				if(districts != null && districts.size() > 0){

					districtNameArray = new String[districts.size()];

					int index = 0;

					int districtId = 0;

					for(AjhRegion district : districts){

						if(district != null && district.getName() != null){
							districtNameArray[index] = district.getName();
						}else{
							districtNameArray[index] = "";
						}

						logger.debug("district [" + index + "] = " + districtNameArray[index]);

						// The last district matching selectedDistrictId sets the start position,
						// otherwise 0.
						if(district != null && district.getId() != null && district.getId().equals(selectedDistrictId)){
							districtId = index;
						}

						index ++;
					}

					if(districtNameArray.length == 0){
						districtNameArray = new String[]{ "" };
					}

					ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(context2, districtNameArray);

					districtAdapter.setItemResource(R.layout.wheel_text_item);
					districtAdapter.setItemTextResource(R.id.text);

					districtWheel.setViewAdapter(districtAdapter);
					districtWheel.setCurrentItem(districtId);
				} else if(!city.isHasQueryChildRegion()){
					logger.debug("District list is null, load it ");

					String districtNameArray1[] = { "" };

					ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(context2, districtNameArray1);

					districtAdapter.setItemResource(R.layout.wheel_text_item);
					districtAdapter.setItemTextResource(R.id.text);

					districtWheel.setViewAdapter(districtAdapter);

					districtWheel.setCurrentItem(0);

					AjhChildRegionRequest request = new AjhChildRegionRequest(this);

					request.setTag(DISTRICT_LIST_REQUEST);
					request.setRegionId(city.getId());

					// Replaces any pending district request id, so only the newest request's
					// answer is applied.
					districtRequestId = request.execute();

				} else if(city.isHasQueryChildRegion()){
					String districtNameArray1[] = { "" };

					ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(context2, districtNameArray1);

					districtAdapter.setItemResource(R.layout.wheel_text_item);
					districtAdapter.setItemTextResource(R.id.text);

					districtWheel.setViewAdapter(districtAdapter);

					districtWheel.setCurrentItem(0);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cancel_button_id){
			this.dismiss();
		} else if(v.getId() == R.id.ok_button_id){

			if(listener != null){
				this.listener.onRegionSelected(provinceWheel.getCurrentItem(), cityWheel.getCurrentItem(), districtWheel.getCurrentItem());
			}

			this.dismiss();
		}
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if(wheel == provinceWheel){
			updateCities();
		}else if(wheel == cityWheel){
			updateDistricts();
		}
		
	}
	
	@Override
	public void onResult(BaseRequest request) {
		
		// getTag is compared by value to the Integer tag constants.
		if(request.getTag() != null && request.getTag().equals(CITY_LIST_REQUEST)){
			handleCityResponse((AjhChildRegionRequest)request);
		} else if(request.getTag() != null && request.getTag().equals(DISTRICT_LIST_REQUEST)){
			handleDistrictResponse((AjhChildRegionRequest)request);
		}
	}
	
	private void handleDistrictResponse(AjhChildRegionRequest response){
		// For example, scrolling from province A to B sends two requests, and cityRequestId holds
		// B's id; A's later answer fails the id test and is only logged. It stays unqueried, so it
		// is fetched again when reselected. Failures show a toast whether or not the answer is
		// current.
		if(response.isSuccess() && districtRequestId == response.getCacheResult()){

			logger.debug("handleGetDistrictRequest region id = " + response.getRegionId());

			List<AjhRegion> childList = response.getRegions();
			
			// Searches only the current province's cities, so an answer for a city outside it
			// finds nothing and is dropped.
			AjhRegion city = findCityById(response.getRegionId());
			
			if(city != null){
				//save the childList to City
				city.setChildList(childList);
				// Marks the city as queried even when childList is empty, which sends later
				// updateDistricts calls down the no-request path.
				city.setHasQueryChildRegion(true);
				updateDistricts();
			}
		}else if(response.isSuccess()){
			logger.debug("ignore it ");
		}else{
			ToastUtil.showErrorToast(BaseApplication.getContext(), response.getCode(), response.getErrorMessage());
		}
	}
	
	private void handleCityResponse(AjhChildRegionRequest response){
		if(response.isSuccess() && cityRequestId == response.getCacheResult()){

			logger.debug("handleGetCityRequest region id = " + response.getRegionId());

			List<AjhRegion> childList = response.getRegions();
			
			AjhRegion province = findProvinceById(response.getRegionId());
			
			if(province != null){
				//save the childList to Province
				province.setChildList(childList);
				province.setHasQueryChildRegion(true);
				updateCities();
			}
		}else if (response.isSuccess()){
			logger.debug("ignore it ");
		}else{
			ToastUtil.showErrorToast(BaseApplication.getContext(), response.getCode(), response.getErrorMessage());
		}
	}
	
	/**
	 * Only the current province's child list is searched, and the first city with an equal id is
	 * returned.
	 */
	private AjhRegion findCityById(int cityId){
		
		int pCurrent = provinceWheel.getCurrentItem();
		
		if(provinces != null && provinces.size() > 0){
			AjhRegion province = provinces.get(pCurrent);
			
			if(province != null){
				
				List<AjhRegion> cities = province.getChildList();
				
				if(cities != null){
					for(AjhRegion city : cities) {
						if(city != null && city.getId() != null && city.getId().equals(cityId)) {
							return city;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Linear scan of the whole province list, returning the first match or null.
	 */
	private AjhRegion findProvinceById(int provinceId){
		
		if(provinces != null){
			for(AjhRegion province : provinces){
				if(province != null && province.getId() != null && province.getId().equals(provinceId)){
					return province;
				}
			}
		}
		
		return null;
	}
	
	public AjhRegion getSelectedProvince(){
		int pCurrent = provinceWheel.getCurrentItem();
		
		// Returns null when no provinces are set.
		if(provinces != null && provinces.size() > 0){
			return provinces.get(pCurrent);
		}
		
		return null;
	}
	
	public AjhRegion getSelectedCity(){
		int pCurrent = cityWheel.getCurrentItem();

		// Reads the list built by the latest updateCities, so it returns null while the current
		// province's cities are unloaded or empty.
		if(cities != null && cities.size() > 0){
			return cities.get(pCurrent);
		}

		return null;
	}

	/**
	 * districts is cleared whenever the city list is rebuilt and only reassigned when a city exists
	 * at the city wheel position. If the city list is missing or empty, null is returned.
	 */
	public AjhRegion getSelectedDistrict(){
		int pCurrent = districtWheel.getCurrentItem();

		if(districts != null && districts.size() > 0){
			return districts.get(pCurrent);
		}

		return null;
	}
	
	public void setOnRegionSelectedListener(RegionSelectedListener listener){
		this.listener = listener;
	}

	/**
	 * The list is kept by reference, and fetched child lists are stored on its region objects.
	 */
	public void setProvinces(List<AjhRegion> provinces) {
		this.provinces = provinces;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    public void setProvinceId(Integer provinceId) {
        this.selectedProvinceId = provinceId;
    }

    /**
     * Read on every updateCities pass, not just the first, so changing it later affects the next
     * city rebuild.
     */
    public void setCityId(Integer cityId) {
        this.selectedCityId = cityId;
    }

    public void setDistrictId(Integer districtId) {
        this.selectedDistrictId = districtId;
    }
}
