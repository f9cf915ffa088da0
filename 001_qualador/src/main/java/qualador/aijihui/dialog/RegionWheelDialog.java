/*
 * Shows three linked wheels for choosing province, city and district, and reports the three
 * positions to a listener. The caller supplies the province list, optional preselected ids, title
 * and listener before the first show; city and district names come from each Region's child list.
 * When a region's children have not been queried yet, its lower wheels show a single blank entry
 * while a GetChildRegionRequest runs; onResult stores the answer in that Region, marks it queried
 * and rebuilds the wheels. Turning the province wheel rebuilds cities and then districts, turning
 * the city wheel rebuilds districts, and getSelected methods map the current positions back to
 * Region objects.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.request2.GetChildRegionRequest;
import qualador.aijihui.util.ToastUtil;

import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.a.c_2;
import kankan.wheel.widget.b_2;

public class RegionWheelDialog extends BaseDialog implements View.OnClickListener, ConfigCallback, b_2 {


    /**
     * Indexes are wheel positions; a column showing only the blank placeholder still reports 0, so
     * getSelectedCity and getSelectedDistrict are the way to see that no region is there.
     */
    public interface RegionSelectListener {
        public void onRegionSelected(int mainIndex, int subIndex, int thirdIndex);
    }
    private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
    private String title;

    protected String[] provinceNames = null;
    private List<Region> provinceList = null;
    /**
     * Children of the province currently on the wheel; null or empty while they are unknown or
     * absent.
     */
    private List<Region> cityList = null;
    /**
     * Children of the city currently on the wheel; set to null whenever the district wheel is
     * blanked.
     */
    private List<Region> districtList = null;

    private WheelView provinceWheel = null;
    private WheelView cityWheel = null;
    private WheelView districtWheel = null;

    /**
     * Preselection ids: each wheel starts on the entry with the matching id, or on 0 when none
     * matches; they stay set, so a later province change also preselects a matching city if the
     * new province has one.
     */
    private Integer selectedProvinceId;
    private Integer selectedCityId;
    private Integer selectedDistrictId;

    private Context context;

    /**
     * Hold the values returned by the latest execute() call, -1 before any; a response is applied
     * only when getCacheResult() equals the stored value.
     */
    private int cityRequestId = -1;
    private int districtRequestId = -1;

    /**
     * Tags put on outgoing requests so onResult can route each response to the right handler.
     */
    static final Integer CITY_REQUEST_TYPE = 4;
    static final Integer DISTRICT_REQUEST_TYPE = 5;
    private RegionSelectListener listener = null;

    public void setListener(RegionSelectListener listener) {
        this.listener = listener;
    }



    public RegionWheelDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setProvinceList(List<Region> provinceList) {
        this.provinceList = provinceList;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectedProvinceId(Integer selectedProvinceId) {
        this.selectedProvinceId = selectedProvinceId;
    }

    public void setSelectedCityId(Integer selectedCityId) {
        this.selectedCityId = selectedCityId;
    }

    public void setSelectedDistrictId(Integer selectedDistrictId) {
        this.selectedDistrictId = selectedDistrictId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_wheel_three_column_layout);

        // bindViews has to run first because populateProvinces fills the wheels it looks up.
        bindViews();
        populateProvinces();
    }

    private void bindViews() {
        Button cancelBtn = (Button)findViewById(R.id.cancel_button_id);
        Button okBtn = (Button)findViewById(R.id.ok_button_id);
        TextView titleTv = (TextView)findViewById(R.id.title_tv_id);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        titleTv.setText(title);

        provinceWheel = (WheelView)findViewById(R.id.main_wheel_id);
        cityWheel = (WheelView)findViewById(R.id.sub_wheel_id);
        districtWheel = (WheelView)findViewById(R.id.third_wheel_id);

        // Each wheel is handed this dialog through a(this); the dialog's own a override further
        // down is what rebuilds the lower columns.
        provinceWheel.a(this);
        provinceWheel.setVisibleItems(7);

        cityWheel.a(this);
        cityWheel.setVisibleItems(7);

        districtWheel.a(this);
        districtWheel.setVisibleItems(7);

    }
    /**
     * Null regions or names become "" so the array has no null entries; proIndex keeps the last
     * matching position, e.g. ids [11, 12, 13] with selectedProvinceId 12 start the wheel at 1. A
     * null or empty list leaves all three wheels without an adapter.
     */
    private void populateProvinces() {
        if(provinceList != null && provinceList.size() > 0){

            provinceNames = new String[provinceList.size()];
            int i = 0;
            int proIndex = 0;
            for(Region province : provinceList){
                if(province != null && province.getName() != null ){
                    provinceNames[i]= province.getName();
                }
                else{
                    provinceNames[i]= "";
                }

                logger.debug("province [" + i +"] = " + provinceNames[i]);

                if(province != null && province.getId() != null && province.getId().equals(selectedProvinceId))
                {
                    proIndex = i;
                }
                i++;
            }

            logger.debug("mDistrictNameArray = " + provinceNames);

            c_2 adapter = new c_2(context,
                    provinceNames);
            adapter.a(R.layout.wheel_text_item);
            adapter.b(R.id.text);
            provinceWheel.setViewAdapter(adapter);
            provinceWheel.setCurrentItem(proIndex);

            // Runs after setCurrentItem so the city column is built from the preselected province.
            updateCityList();
        }

    }
    /**
     * Rebuilds the city wheel for the province now selected, taking one of three paths: cached
     * children, not yet queried (blank and fetch), or queried with no children (blank only).
     */
    private void updateCityList(){
        String[] cityArray = new String[1];
        cityArray[0] = "";

        int curIndex = provinceWheel.getCurrentItem();
        logger.debug("update city list");

        // The checks need a non-empty province list; curIndex is then used as a position in that
        // list.
        if(provinceList != null && provinceList.size() > 0){
            Region province = provinceList.get(curIndex);
            if(province != null){

                cityList = province.getMchildList(); //查看本地是否有市的列表
                if(cityList!=null && cityList.size() > 0){

                    cityArray = new String[cityList.size()];
                    int i = 0;
                    int cityIndex = 0;
                    // Same conversion as for provinces: nulls become "" and cityIndex takes the
                    // position of the entry whose id equals selectedCityId.
                    for(Region city : cityList){
                        if(city != null && city.getName() != null){
                            cityArray[i] = city.getName();
                        }
                        else{
                            cityArray[i] = "";
                        }
                        logger.debug("city [" + i +"] = " + cityArray[i]);
                        if(city != null && city.getId() != null && city.getId().equals(selectedCityId))
                        {
                            cityIndex = i;
                        }
                        i++;
                    }
                    if(cityArray.length == 0){
                        cityArray = new String[1];
                        cityArray[0] = "";
                    }
                    c_2 adapter = new c_2(context,
                            cityArray);
                    adapter.a(R.layout.wheel_text_item);
                    adapter.b(R.id.text);
                    cityWheel.setViewAdapter(adapter);
                    cityWheel.setCurrentItem(cityIndex);

                    // A new city list means the district column is stale, so it is rebuilt from
                    // the city now selected.
                    updateDistrictList();
                }
                else if (!province.hasQueryChildRegion())   // 本地没有数据，现在去服务器获取数据
                {
                    // Both lower wheels are blanked and districtList cleared before the request,
                    // so OK or getSelectedDistrict during the wait never picks up districts of the
                    // previous province.
                    logger.debug("City list is null, load it ");
                    cityArray = new String[1];
                    cityArray[0] = "";

                    c_2 adapter = new c_2(context,
                            cityArray);
                    adapter.a(R.layout.wheel_text_item);
                    adapter.b(R.id.text);
                    cityWheel.setViewAdapter(adapter);
                    cityWheel.setCurrentItem(0);


                    cityArray = new String[1];
                    cityArray[0] = "";

                    c_2 districtAdapter = new c_2(context,
                            cityArray);
                    districtAdapter.a(R.layout.wheel_text_item);
                    districtAdapter.b(R.id.text);
                    districtWheel.setViewAdapter(districtAdapter);
                    districtWheel.setCurrentItem(0);
                    districtList = null;

                    GetChildRegionRequest request = new GetChildRegionRequest(this);
                    request.setTag(CITY_REQUEST_TYPE);
                    request.setParentId(province.getId());
                    // Overwrites cityRequestId, so a response for a province the user has already
                    // left fails the id check in handleCityResponse.
                    cityRequestId = request.execute();
                }
                else if(province.hasQueryChildRegion()) // 服务器有数据，但没有给city
                {
                    // The province was queried and returned no cities, so both columns stay blank
                    // and no new request is sent.
                    cityArray = new String[1];
                    cityArray[0] = "";

                    c_2 adapter = new c_2(context,
                            cityArray);
                    adapter.a(R.layout.wheel_text_item);
                    adapter.b(R.id.text);
                    cityWheel.setViewAdapter(adapter);
                    cityWheel.setCurrentItem(0);

                    cityArray = new String[1];
                    cityArray[0] = "";

                    c_2 districtAdapter = new c_2(context,
                            cityArray);
                    districtAdapter.a(R.layout.wheel_text_item);
                    districtAdapter.b(R.id.text);
                    districtWheel.setViewAdapter(districtAdapter);
                    districtWheel.setCurrentItem(0);
                    districtList = null;
                }
            }
        }
    }

    /**
     * Mirrors updateCityList one level down, driven by the city wheel and cityList instead of the
     * province wheel.
     */
    private void updateDistrictList(){
        String[] districtArray = new String[1];
        districtArray[0] = "";

        int curIndex = cityWheel.getCurrentItem();
        logger.debug("update district list");
        if(cityList != null && cityList.size() > 0 ){
            Region city = cityList.get(curIndex);
            if(city != null){

                districtList = city.getMchildList(); //查看本地是否有区的列表
                if(districtList!=null && districtList.size() > 0){

                    districtArray = new String[districtList.size()];
                    int i = 0;
                    int districtIndex = 0;
                    for(Region region : districtList){
                        if(region!=null && region.getName() != null){
                            districtArray[i] = region.getName();
                        }
                        else {
                            districtArray[i]="";
                        }

                        logger.debug("district [" + i +"] = " + districtArray[i]);
                        // cityIndex logic repeated for districts: the last entry whose id equals
                        // selectedDistrictId becomes the start position, otherwise 0.
                        if(region != null && region.getId() != null && region.getId().equals(selectedDistrictId))
                        {
                            districtIndex = i;
                        }

                        i++;
                    }
                    if(districtArray.length == 0){
                        districtArray = new String[1];
                        districtArray[0] = "";
                    }
                    c_2 adapter = new c_2(context,
                            districtArray);
                    adapter.a(R.layout.wheel_text_item);
                    adapter.b(R.id.text);
                    districtWheel.setViewAdapter(adapter);
                    districtWheel.setCurrentItem(districtIndex);
                }
                else if (!city.hasQueryChildRegion())   // 本地没有数据，现在去服务器获取数据
                {
                    // Only the district wheel is blanked here; the city wheel keeps showing the
                    // cached cities.
                    logger.debug("District list is null, load it ");
                    districtArray = new String[1];
                    districtArray[0] = "";

                    c_2 adapter = new c_2(context,
                            districtArray);
                    adapter.a(R.layout.wheel_text_item);
                    adapter.b(R.id.text);
                    districtWheel.setViewAdapter(adapter);
                    districtWheel.setCurrentItem(0);

                    GetChildRegionRequest request = new GetChildRegionRequest(this);
                    request.setTag(DISTRICT_REQUEST_TYPE);
                    request.setParentId(city.getId());
                    // Stored so handleDistrictResponse can drop answers to older district
                    // requests.
                    districtRequestId = request.execute();
                }
                else if(city.hasQueryChildRegion()) // 服务器有数据，但没有给district
                {
                    // City already queried with an empty result: show the blank entry and send no
                    // new request.
                    districtArray = new String[1];
                    districtArray[0] = "";

                    c_2 adapter = new c_2(context,
                            districtArray);
                    adapter.a(R.layout.wheel_text_item);
                    adapter.b(R.id.text);
                    districtWheel.setViewAdapter(adapter);
                    districtWheel.setCurrentItem(0);
                }
            }
        }
    }


    /**
     * OK passes the three current positions and then dismisses; with no listener it only
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancel_button_id){
            this.dismiss();
        }
        else if(v.getId() == R.id.ok_button_id){

            if(listener != null){
                listener.onRegionSelected(provinceWheel.getCurrentItem(),
                        cityWheel.getCurrentItem(),
                        districtWheel.getCurrentItem()
                );
            }

            this.dismiss();
        }
    }

    /**
     * Which wheel moved decides what is rebuilt; changes on the district wheel need nothing, and
     * oldValue and newValue are not read because the lists are rebuilt from getCurrentItem.
     */
    @Override
    public void a(WheelView wheel, int oldValue, int newValue) {

        if(wheel == provinceWheel){
            updateCityList();
        }
        else if(wheel == cityWheel){
            updateDistrictList();
        }

    }

    /**
     * Routes by the Integer tag set when the request was created; responses with any other tag or
     * no tag are ignored.
     */
    @Override
    public void onResult(BaseRequest request) {
        if(request.getTag() != null && request.getTag().equals(CITY_REQUEST_TYPE)){
            handleCityResponse((GetChildRegionRequest) request);
        }
        else if(request.getTag() != null && request.getTag().equals(DISTRICT_REQUEST_TYPE)){
            handleDistrictResponse((GetChildRegionRequest)request);
        }
    }

    /**
     * Applies a district list only when the request succeeded and its id matches
     * districtRequestId; a stale success is just logged, and any failure shows an error toast and
     * leaves the region unmarked, so the next visit to that city requests it again.
     */
    private void handleDistrictResponse(GetChildRegionRequest request) {
        if(request.isSuccess() && districtRequestId == request.getCacheResult()){
            logger.debug("handleGetDistrictRequest region id = " + request.getParentId());

            List<Region> districts = request.getRegions();
            // The city is looked up only among the children of the province now on the wheel, so
            // if the user has moved to another province the result is not stored.
            Region city = findCityById(request.getParentId());
            if(city != null){
                city.setMchildList(districts);
                // Marking the city as queried makes an empty result take the blank-only path
                // instead of requesting again.
                city.setHasQueryChildRegion(true);
                updateDistrictList();
            }
        }
        else{
            if(request.isSuccess()){
                logger.debug("ignore it ");
            }
            else{
                ToastUtil.showErrorToast(BaseApplication.getContext(), request.getCode(), request.getErrorMessage());
            }
        }
    }

    /**
     * Same rules as handleDistrictResponse, but the province is found by id across the whole
     * province list, not only the one on the wheel.
     */
    private void handleCityResponse(GetChildRegionRequest request) {
        if(request.isSuccess() && cityRequestId == request.getCacheResult()){
            logger.debug("handleGetCityRequest region id = " + request.getParentId() );

            List<Region> cities = request.getRegions();
            Region province = findProvinceById(request.getParentId());
            if(province != null){
                province.setMchildList(cities);
                province.setHasQueryChildRegion(true);
                updateCityList();
            }
        }
        else{
            if(request.isSuccess()){
                logger.debug("ignore it ");
            }
            else{
                ToastUtil.showErrorToast(BaseApplication.getContext(), request.getCode(), request.getErrorMessage());
            }
        }
    }



    /**
     * Linear scan of the current province's children, returning the first city whose id equals
     * cityId, or null.
     */
    private Region findCityById(int cityId){

        Region target = null;
        int proIndex = provinceWheel.getCurrentItem();
        if(provinceList != null && provinceList.size() > 0){

            Region province = provinceList.get(proIndex);
            if(province != null){
                List<Region> regions = province.getMchildList();
                if(regions != null){
                    for (Region city : regions) {
                        if(city != null && city.getId() != null && city.getId().equals(cityId)){
                            target = city;
                            break;
                        }
                    }
                }
            }
        }
        return target;
    }

    /**
     * Returns the first province whose id equals provinceId, or null when none matches or the list
     * is null.
     */
    private Region findProvinceById(int provinceId){
        Region target = null;
        if(provinceList != null){
            for (Region province : provinceList) {
                if(province != null && province.getId()!=null && province.getId().equals(provinceId)){
                    target = province;
                    break;
                }
            }
        }
        return target;
    }

    /**
     * Maps the province wheel position back to its Region; null when the province list is null or
     * empty.
     */
    public Region getSelectedProvince(){
        Region result = null;
        int index = provinceWheel.getCurrentItem();
        if(provinceList !=null && provinceList.size() > 0){
            result = provinceList.get(index);
        }
        return result;
    }

    /**
     * Reads cityList, which always reflects the last updateCityList call, so it returns null while
     * cities are still being fetched or the province has none.
     */
    public Region getSelectedCity(){
        Region result = null;
        int index = cityWheel.getCurrentItem();
        if(cityList !=null && cityList.size() > 0){
            result = cityList.get(index);
        }
        return result;

    }

    /**
     * Returns null while districts are pending or the selected city has no children.
     */
    public Region getSelectedDistrict(){
        Region result = null;
        int index = districtWheel.getCurrentItem();
        if(districtList!=null && districtList.size() > 0){
            result = districtList.get(index);
        }
        return result;
    }


}
