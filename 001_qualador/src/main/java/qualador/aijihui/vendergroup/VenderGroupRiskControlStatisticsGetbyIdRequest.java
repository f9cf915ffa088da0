/*
 * Reads real-time risk-control statistics for one vender group. setVenderGroupId must be called
 * first, because the id reaches the server only in the query string: getBody builds a body with
 * the id but returns null. onResponse parses data into the RiskControlVenderGroupStatistics object
 * that getStatistics returns.
 */
package qualador.aijihui.vendergroup;

import qualador.aijihui.extendmodel.vendergroup.RiskControlVenderGroupStatistics;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderGroupRiskControlStatisticsGetbyIdRequest extends BaseRequest {
    private Logger log = Logger.getLogger(this.getClass());

    private Integer venderGroupId;
    /**
     * Stays null until a 200 response is parsed. Later failures leave the last parsed value in
     * place.
     */
    private RiskControlVenderGroupStatistics statistics = null;

    public VenderGroupRiskControlStatisticsGetbyIdRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }


    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("VenderGroupRiskControlStatisticsGetbyIdRequest URL = " + AppConstants.getBaseUrl(4) + "vender/riskcontrol/vendergroup/statistics/realtime?venderGroupId=" + venderGroupId);
        // With venderGroupId 5 the URL ends in statistics/realtime?venderGroupId=5. An unset id is
        // written as null.
        return AppConstants.getBaseUrl(4) + "vender/riskcontrol/vendergroup/statistics/realtime?venderGroupId=" + venderGroupId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("venderGroupId", venderGroupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("VenderGroupRiskControlStatisticsGetbyIdRequest getJsonRequest = " + jsonRequest.toString());
        // The JSON object above is only logged. Returning null means no body goes with the
        // request.
        return null;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderGroupRiskControlStatisticsGetbyIdRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        // A missing code reads as 0 and, like any code other than 200, sends resultMessage to
        // setCacheKey.
        setCode(errorCode);
        if (errorCode == 200) {
            String venderStr = response.optString("data");
            if (venderStr != null)
                statistics = GsonProvider.fromJson(venderStr, RiskControlVenderGroupStatistics.class);
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    public void setVenderGroupId(Integer venderGroupId) {
        this.venderGroupId = venderGroupId;
    }

    public RiskControlVenderGroupStatistics getStatistics() {
        return statistics;
    }
}
