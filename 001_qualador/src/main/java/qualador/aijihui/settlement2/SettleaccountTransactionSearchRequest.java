/*
 * Posts a filtered, paged search for a vender's settlement transactions and keeps the resulting
 * page. Callers set the filters and paging through the setters, and the framework posts getBody's
 * JSON to the fixed search URL. onResponse reads the total count, the income and expenditure sums
 * and the transaction list from the reply. hasMore is not derived from the reply; callers set and
 * read it themselves.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.settlemodel.VenderSettleTransaction;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SettleaccountTransactionSearchRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    /**
     * Boxed so an unset filter stays null; getBody puts these values directly, and org.json's put
     * removes a key whose value is null, so unset filters are left out of the body.
     */
    Integer venderId,
            parentVenderId,
            transactionDirectionType,
            transactionType,
            venderGroupId,
            pageIndex,
            pageSize;
    /**
     * No setter in this class assigns these, so unless code in the same package sets them, they
     * are null and absent from the body.
     */
    String tradeNo, model, createDtBegin, createDtEnd;
    /**
     * Read from the "data" object on success; optDouble gives NaN when a key is missing.
     */
    Double incomeAmount;
    Double expenditureAmount;
    List<VenderSettleTransaction> transactions = new ArrayList<>();
    Integer totalCount = 0;
    Boolean  hasMore = false;
    public SettleaccountTransactionSearchRequest(ConfigCallback configCallback) {
        super(configCallback);
    }
    public Integer getTotalCount() {
        return totalCount;
    }
    public Boolean getHasMore() {
        return hasMore;
    }
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("SettleaccountTransactionSearchRequest URL = " + AppConstants.getBaseUrl(4) +
                "settleaccount/transaction/search");
        return AppConstants.getBaseUrl(4) +
                "settleaccount/transaction/search";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("parentVenderId", parentVenderId);
            jsonRequest.put("transactionDirectionType", transactionDirectionType);
            jsonRequest.put("transactionType", transactionType);
            jsonRequest.put("venderGroupId", venderGroupId);
            jsonRequest.put("tradeNo", tradeNo);
            jsonRequest.put("model", model);
            jsonRequest.put("createDtBegin", createDtBegin);
            jsonRequest.put("createDtEnd", createDtEnd);
            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("SettleaccountTransactionSearchRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettleaccountTransactionSearchRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // totalCount sits at the top level of the reply, beside "data", not inside it.
            totalCount = response.optInt("totalCount");
            JSONObject data = response.optJSONObject("data");
            // When "data" is missing or is not a JSON object, the list and both sums keep their
            // earlier values.
            if (data != null) {
                incomeAmount = data.optDouble("incomeAmount");
                expenditureAmount = data.optDouble("expenditureAmount");

                Type type = new TypeToken<List<VenderSettleTransaction>>() {
                }.getType();

                // The list is nested under "transactionList" inside "data", so it is parsed from
                // that key rather than from "data" itself; the TypeToken above gives Gson the
                // element type.
                transactions = JsonUtil.getGson().fromJson(data.optString("transactionList"), type);

            }
        } else {
            // Other codes leave the earlier page in place and store resultMessage as errorMessage
            // and as the cache key.
            errorMessage = response.optString("resultMessage");
            setCacheKey(errorMessage);
        }
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public List<VenderSettleTransaction> getTransactions() {
        return transactions;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }
}
