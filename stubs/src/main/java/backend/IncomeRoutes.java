// Stand-in for the app's backend, income part: settle accounts, their ledger, withdrawals and settlement bills.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.CommonRoutes.find;
import static backend.Routes.filter;
import static backend.Routes.str;

/**
 * seed.json: "settleAccounts" (balances per vender), "settleTransactions" (the ledger: type 1 withdrawal,
 * 2 rebate, 3 income, 4 inspection penalty; direction 1 in, 2 out), "withdrawals" (status 1-4 as WithdrawStatus),
 * "settleRules" (free withdrawals a month, then a fixed fee), "settlementInvoices" and "settlementItems" (an item
 * names its bill and a SUCCESS order; price, product, date and vender come from the order).
 * The bank never completes a transfer by itself: only a test's call completeWithdrawal() does.
 */
public final class IncomeRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Orders whose money is on its way: paid to the customer, not yet settled or cancelled. */
    private static final List<String> NOT_DEALING = Arrays.asList("SUCCESS", "FAIL", "WAIT_FOR_PAYING", "PAYING");

    private IncomeRoutes() {
    }

    static void register(BackendServer s) {
        JsonObject rules = s.data.getAsJsonObject("settleRules");
        JsonArray transactions = s.data.getAsJsonArray("settleTransactions");
        JsonArray withdrawals = s.data.getAsJsonArray("withdrawals");
        JsonArray invoices = s.data.getAsJsonArray("settlementInvoices");
        JsonArray items = s.data.getAsJsonArray("settlementItems");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject order = order(s, str(item, "venderOrderNo"));
            JsonObject vender = find(s.data.getAsJsonArray("venders"), "venderId", order.get("venderId").getAsInt());
            item.addProperty("venderOrderDealPrice", price(order));
            item.add("venderOrderProductId", order.get("venderOrderProductId"));
            item.add("venderOrderProductName", order.get("venderOrderProductName"));
            item.add("venderOrderCompleteDt", order.get("lastOperateDt"));
            item.add("venderId", order.get("venderId"));
            item.add("venderParentId", order.get("venderParentId"));
            item.add("venderName", vender.get("venderName"));
        }
        for (JsonElement e : invoices) {
            JsonObject invoice = e.getAsJsonObject();
            JsonArray own = filter(items, invoice, "settlementInvoiceNo", "settlementInvoiceNo");
            invoice.addProperty("settlementInvoiceCount", own.size());
            invoice.addProperty("settlementInvoiceAmount", sum(own, "venderOrderDealPrice", null, null).intValue());
        }

        s.route("settleaccount/account/(\\d+)", (r, b) -> {
            JsonObject account = account(s, lastId(r));
            return account == null ? error(404, "结算账户不存在") : ok(account);
        });

        s.route("settleaccount/gettradingfund/(\\d+)", (r, b) -> ok(new JsonPrimitive(dealing(s, lastId(r)))));

        s.route("vender/statistics/ka", (r, b) -> {
            int venderId = Integer.parseInt(r.query.get("venderId"));
            JsonObject account = account(s, venderId);
            if (account == null) {
                return error(404, "结算账户不存在");
            }
            BigDecimal dealing = dealing(s, venderId), success = BigDecimal.ZERO, gap = BigDecimal.ZERO;
            for (JsonObject order : orders(s, venderId)) {
                JsonElement result = order.has("extension") ? order.getAsJsonObject("extension").get("validateResult") : null;
                if ("SUCCESS".equals(str(order, "venderOrderStatus")) && result != null) {
                    if (result.getAsInt() == 1) {
                        success = success.add(price(order));
                    } else if (order.has("inspectFailAmount")) {
                        gap = gap.add(order.get("inspectFailAmount").getAsBigDecimal());
                    }
                }
            }
            JsonObject statistics = new JsonObject();
            statistics.add("availableFund", account.get("availableFund"));
            statistics.add("frozenFund", account.get("totalFrozenFund"));
            statistics.addProperty("dealingTotalOrderPrice", dealing);
            statistics.addProperty("kaPredictBonus", dealing.multiply(rules.get("predictBonusRate").getAsBigDecimal())
                    .setScale(2, RoundingMode.HALF_UP));
            statistics.addProperty("validateSuccessTotalOrderPrice", success);
            statistics.addProperty("validateFailOrderPriceGap", gap);
            return ok(statistics);
        });

        // the totals are those of every row the filters keep, not only of the page
        s.route("settleaccount/transaction/search", (r, b) -> {
            JsonArray rows = newestFirst(between(filter(transactions, b, "venderId", "vanderId",
                    "parentVenderId", "parentVanderId", "transactionDirectionType", "transactionDirectionType",
                    "transactionType", "transactionType", "tradeNo", "transactionRelevanceNo"),
                    "createDt", str(b, "createDtBegin"), str(b, "createDtEnd")), "createDt");
            JsonObject paged = page(rows, b);
            JsonObject data = new JsonObject();
            data.addProperty("incomeAmount", sum(rows, "transactionAmount", "transactionDirectionType", 1));
            data.addProperty("expenditureAmount", sum(rows, "transactionAmount", "transactionDirectionType", 2).abs());
            data.add("transactionList", paged.get("data"));
            paged.add("data", data);
            return paged;
        });

        s.route("settleaccount/withdraw/getcurrentmonthfreecount",
                (r, b) -> ok(new JsonPrimitive(freeCount(s, b.get("venderId").getAsInt()))));

        s.route("settleaccount/withdraw", (r, b) -> {
            int venderId = b.get("venderId").getAsInt();
            JsonObject account = account(s, venderId);
            BigDecimal amount = b.has("withdrawAmount") ? b.get("withdrawAmount").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal fee = freeCount(s, venderId) > 0 ? BigDecimal.ZERO : rules.get("withdrawFee").getAsBigDecimal();
            if (account == null) {
                return error(404, "结算账户不存在");
            }
            if (amount.signum() <= 0) {
                return error(400, "提现金额必须大于0");
            }
            BigDecimal available = account.get("availableFund").getAsBigDecimal();
            if (amount.add(fee).compareTo(available) > 0) {
                return error(400, "可提现余额不足（提现金额 " + amount + " 元，手续费 " + fee + " 元，可提现 " + available + " 元）");
            }
            account.addProperty("availableFund", available.subtract(amount).subtract(fee));
            String now = LocalDateTime.now().format(TIME);
            JsonObject record = new JsonObject();
            record.addProperty("id", withdrawals.size() + 1);
            record.addProperty("withdrawSerialNumber", "TX" + now.substring(0, 10).replace("-", "") + String.format("%03d", withdrawals.size() + 1));
            record.addProperty("venderId", venderId);
            record.addProperty("withdrawAmount", amount);
            record.addProperty("handingCharge", fee);
            record.addProperty("withdrawStatus", 2);
            record.add("bankId", b.get("bankId"));
            record.add("bankAccount", b.get("bankAccount"));
            record.add("bankAccountHolder", b.get("bankAccountHolder"));
            record.addProperty("createDt", now);
            withdrawals.add(record);
            addTransaction(s, r.vender, "提现", amount, record);
            if (fee.signum() > 0) {
                addTransaction(s, r.vender, "提现手续费", fee, record);
            }
            return ok(record);
        });

        s.route("settleaccount/withdraw/search", (r, b) -> page(newestFirst(between(filter(withdrawals, b,
                "venderId", "venderId", "withdrawStatus", "withdrawStatus"),
                "createDt", str(b, "createDtBegin"), str(b, "createDtEnd")), "createDt"), b));

        // the bank's answer on a transfer is the record as it stands
        s.route("settleaccount/(withdraw/getbyserialnumber|withdrawing/query)/(\\w+)", (r, b) -> {
            JsonObject record = withdrawal(s, r.path.substring(r.path.lastIndexOf('/') + 1));
            return record == null ? error(404, "提现记录不存在") : ok(record);
        });

        // a bill belongs to the vender that heads the sub accounts whose orders it settles
        s.route("vender/settlementinvoice/search", (r, b) -> page(newestFirst(between(filter(invoices, b,
                "status", "settlementInvoiceStatus", "invoiceNo", "settlementInvoiceNo", "venderId", "venderId"),
                "settlementInvoiceCreatedDt", str(b, "beginDate"), str(b, "endDate")), "settlementInvoiceCreatedDt"), b));

        s.route("vender/settlementitem/search", (r, b) -> {
            JsonArray own = new JsonArray();
            String venderId = str(b, "venderId");
            for (JsonElement e : filter(items, b, "status", "settlementItemStatus", "invoiceNo", "settlementInvoiceNo",
                    "orderNo", "venderOrderNo")) {
                JsonObject item = e.getAsJsonObject();
                if (venderId == null || venderId.equals(str(item, "venderId")) || venderId.equals(str(item, "venderParentId"))) {
                    own.add(item);
                }
            }
            return page(between(own, "venderOrderCompleteDt", str(b, "beginDate"), str(b, "endDate")), b);
        });
    }

    /** The bank's verdict on a transfer in progress: done (提现成功). Only tests call this. */
    public static void completeWithdrawal(BackendServer s, String serialNo) {
        JsonObject record = withdrawal(s, serialNo);
        if (record == null || record.get("withdrawStatus").getAsInt() != 2) {
            throw new IllegalStateException("no transfer in progress: " + serialNo);
        }
        record.addProperty("withdrawStatus", 3);
    }

    /** The vender's settle account; a vender without one so far has an empty account. */
    private static JsonObject account(BackendServer s, int venderId) {
        JsonObject account = find(s.data.getAsJsonArray("settleAccounts"), "venderId", venderId);
        if (account == null && find(s.data.getAsJsonArray("venders"), "venderId", venderId) != null) {
            account = json("venderId", venderId);
            account.addProperty("availableFund", BigDecimal.ZERO);
            account.addProperty("totalFrozenFund", BigDecimal.ZERO);
            s.data.getAsJsonArray("settleAccounts").add(account);
        }
        return account;
    }

    /** Withdrawals left without a fee this month: the monthly allowance less those made and not failed. */
    private static int freeCount(BackendServer s, int venderId) {
        String month = LocalDateTime.now().format(TIME).substring(0, 7);
        int used = 0;
        for (JsonElement e : where(s.data.getAsJsonArray("withdrawals"), "venderId", venderId)) {
            if (str(e.getAsJsonObject(), "createDt").startsWith(month) && e.getAsJsonObject().get("withdrawStatus").getAsInt() != 4) {
                used++;
            }
        }
        return Math.max(0, s.data.getAsJsonObject("settleRules").get("freeWithdrawalsPerMonth").getAsInt() - used);
    }

    private static void addTransaction(BackendServer s, JsonObject vender, String name, BigDecimal amount, JsonObject record) {
        JsonArray transactions = s.data.getAsJsonArray("settleTransactions");
        JsonObject row = new JsonObject();
        row.addProperty("id", transactions.size() + 1);
        row.addProperty("transactionSerialNumber", "T" + str(record, "withdrawSerialNumber") + transactions.size());
        row.add("vanderId", vender.get("venderId"));
        if (vender.get("venderType").getAsInt() == 2) {
            row.add("parentVanderId", vender.get("venderAgent"));
        }
        row.addProperty("transactionDirectionType", 2);
        row.addProperty("transactionType", 1);
        row.addProperty("transactionTypeName", name);
        row.addProperty("transactionAmount", amount.negate());
        row.add("transactionRelevanceNo", record.get("withdrawSerialNumber"));
        row.add("createDt", record.get("createDt"));
        transactions.add(row);
    }

    /** The orders the vender made or heads. */
    private static List<JsonObject> orders(BackendServer s, int venderId) {
        JsonArray own = where(s.data.getAsJsonArray("orders"), "venderId", venderId);
        own.addAll(where(s.data.getAsJsonArray("orders"), "venderParentId", venderId));
        return own.asList().stream().map(JsonElement::getAsJsonObject).toList();
    }

    /** What the vender's orders in trade are worth (交易中). */
    private static BigDecimal dealing(BackendServer s, int venderId) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject order : orders(s, venderId)) {
            if (!NOT_DEALING.contains(str(order, "venderOrderStatus"))) {
                total = total.add(order.get("venderOrderPrice").getAsBigDecimal());
            }
        }
        return total.setScale(2);
    }

    /** The sum of a field over the rows, or over those whose other field has that value. */
    private static BigDecimal sum(JsonArray rows, String field, String where, Integer value) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (where == null || row.get(where).getAsInt() == value) {
                total = total.add(row.get(field).getAsBigDecimal());
            }
        }
        return total;
    }

    /** The rows whose date field lies in [begin, end] ("yyyy-MM-dd HH:mm:ss"); an open end does not limit. */
    private static JsonArray between(JsonArray rows, String field, String begin, String end) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            String date = String.valueOf(str(e.getAsJsonObject(), field));
            if ((begin == null || date.compareTo(begin) >= 0) && (end == null || date.compareTo(end) <= 0)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray newestFirst(JsonArray rows, String field) {
        JsonArray out = new JsonArray();
        rows.asList().stream().sorted(Comparator.comparing((JsonElement e) -> str(e.getAsJsonObject(), field)).reversed())
                .forEach(out::add);
        return out;
    }

    private static JsonObject withdrawal(BackendServer s, String serialNo) {
        for (JsonElement e : s.data.getAsJsonArray("withdrawals")) {
            if (e.getAsJsonObject().get("withdrawSerialNumber").getAsString().equals(serialNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject order(BackendServer s, String orderNo) {
        JsonArray found = where(s.data.getAsJsonArray("orders"), "venderOrderNo", orderNo);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static int lastId(BackendServer.Request r) {
        return Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1));
    }

    /** What the order was dealt at: its final price once settled, else the price it was made at. */
    private static BigDecimal price(JsonObject order) {
        return order.get(order.has("finalDealPrice") ? "finalDealPrice" : "venderOrderPrice").getAsBigDecimal();
    }

    /** The rows whose fields have the given values (field, value, field, value...). */
    private static JsonArray where(JsonArray rows, Object... pairs) {
        String[] keys = new String[pairs.length];
        for (int i = 0; i < pairs.length; i += 2) {
            keys[i] = (String) pairs[i];
            keys[i + 1] = keys[i];
        }
        return filter(rows, json(pairs), keys);
    }

    /** A JSON object of the given key/value pairs. */
    private static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], pairs[i + 1] instanceof Number ? new JsonPrimitive((Number) pairs[i + 1])
                    : new JsonPrimitive(String.valueOf(pairs[i + 1])));
        }
        return o;
    }
}
