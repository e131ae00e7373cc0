/*
 * Turns a parsed SQL statement into the pieces of a REST request: a table of named query
 * parameters, a list of Filter entries and an endpoint path. processStatement dispatches on the
 * statement type and fills the shared params table from selected columns, the limit and WHERE
 * comparisons. It then picks the path from the table's endpoint templates using the collected
 * filters, and remembers the table name. setQueryNode must come first because column handling
 * reads fields from queryNode, and addDateRange reads the remembered name, so it belongs after
 * processStatement; buildQueryString and buildParamList then read the finished table.
 */
package ZenteTro;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class RestQueryBuilder {
    private QueryNode queryNode = null;
    private List<Filter> filters = new ArrayList<>();
    /**
     * Keyed by parameter name, so a later put with the same name replaces the earlier value;
     * Hashtable also rejects a null name or value with a NullPointerException.
     */
    private Hashtable<String, QueryParam> params = new Hashtable<>();
    /**
     * Scratch value for the most recently parsed or generated date; addStartDate, addFieldParams
     * and appendCondition each overwrite it.
     */
    private DateTime timestamp = new DateTime();
    /**
     * Holds the endpoint path chosen by processStatement, not the joined parameters that
     * buildQueryString returns.
     */
    private String queryString = "";
    /**
     * Set once any compared field reports a full path and never cleared; it makes buildPath drop
     * the base path.
     */
    private boolean useJsonPath = false;
    /**
     * Table name of the last processed statement; addDateRange uses it to choose between its two
     * date schemes.
     */
    private String resourceName = "";

    public void setQueryNode(QueryNode value) { this.queryNode = value; }

    public String getQueryString() { return this.queryString; }

    /**
     * Joins every parameter as name=value with '&'. The order follows Hashtable enumeration, not
     * insertion, and values are URL-encoded (UTF-8). An empty table gives "".
     */
    public String buildQueryString() {
        StringBuilder output = new StringBuilder();
        Enumeration<String> e = this.params.keys();

        while (e.hasMoreElements()) {
            QueryParam p = this.params.get(e.nextElement());
            // Only the value is encoded, not the name; URLEncoder turns a space into '+'.
            String q = p.name + "=" + java.net.URLEncoder.encode(p.value, java.nio.charset.StandardCharsets.UTF_8);
            if (output.length() == 0)
                output.append(q);
            else
                output.append("&" + q);
        }

        return output.toString();
    }

    public List<Filter> getFilters() { return this.filters; }

    /**
     * Table entries come first in enumeration order, then the extras in list order; each extra
     * array gives the name at index 0 and the value at index 1, and an array shorter than two
     * throws. Extras are not stored in the table, so a name already present appears twice in the
     * result.
     */
    public ArrayList<QueryParam> buildParamList(ArrayList<String[]> extraParamList) {
        ArrayList<QueryParam> plist = new ArrayList<>();
        Enumeration<String> e = this.params.keys();

        while (e.hasMoreElements())
            plist.add(this.params.get(e.nextElement()));

        for (int k = 0; k < extraParamList.size(); k++)
            plist.add(new QueryParam((extraParamList.get(k))[0], null, (extraParamList.get(k))[1]));

        return plist;
    }

    public void addStartDate() throws ApiException {
        // Fills in the fixed earliest start only when the caller has not set StartDate; this key
        // is separate from the start_date key that addDateRange manages.
        if (!this.params.containsKey("StartDate")) {
            this.timestamp = DateTime.parse("1990-01-01T00:00:00Z");
            this.params.put("StartDate", new QueryParam("StartDate", null, this.timestamp.format(DateFormats.STANDARD)));
        }
    }

    public void addDateRange() throws ApiException {
        try {
            // Subscription transactions get a one-year window ending now, filled in per missing
            // bound; every other resource gets a one-month window through start_date and end_date.
            if (StringUtil.equalsIgnoreCase(resourceName, "SubscriptionTransactions")) {
                DateTime currentTime = DateTime.now().normalized();
                // Formatted before addYears shifts currentTime in place, so this string keeps the
                // present moment while currentTime becomes the start a year earlier.
                String strCurrentTime = currentTime.format(DateFormats.STANDARD);
                currentTime.addYears(-1);

                if (!this.params.containsKey("start_time"))
                    this.params.put("start_time", new QueryParam("start_time", null, currentTime.format(DateFormats.STANDARD)));

                if (!this.params.containsKey("end_time"))
                    this.params.put("end_time", new QueryParam("end_time", null, strCurrentTime));
            }
            else {
                DateTime currentTime = DateTime.now();
                String strCurrentTime = currentTime.format(DateFormats.STANDARD);

                // Only a start given: the end becomes start plus one month, so a start one week
                // ago yields an end about three weeks ahead.
                if (this.params.containsKey("start_date") && !this.params.containsKey("end_date")) {
                    DateTime startTime = DateTime.parse(this.params.get("start_date").value);

                    // Rejects a start_date that the comparison places after the current time.
                    if (currentTime.compare(startTime, 3) < 0) {
                        throw new ApiException("500", "StartDate should be less than the current time to seconds.");
                    }

                    // startTime is shifted in place and then reused as the end value.
                    startTime.addMonths(1);
                    this.params.put("end_date", new QueryParam("end_date", null, startTime.format(DateFormats.STANDARD)));
                } else if (!this.params.containsKey("start_date") && this.params.containsKey("end_date")) {
                    DateTime endTime = DateTime.parse(this.params.get("end_date").value);
                    endTime.addMonths(-1);

                    if (currentTime.compare(endTime, 3) < 0) {
                        throw new ApiException("500", "EndDate should be within a month from current time to seconds.");
                    }

                    this.params.put("start_date", new QueryParam("start_date", null, endTime.format(DateFormats.STANDARD)));
                } else if (!this.params.containsKey("start_date") && !this.params.containsKey("end_date")) {
                    currentTime.addMonths(-1);

                    this.params.put("start_date", new QueryParam("start_date", null, currentTime.format(DateFormats.STANDARD)));
                    this.params.put("end_date", new QueryParam("end_date", null, strCurrentTime));
                }
            }
        } catch (Exception e) {
            // Every failure, including the two ApiExceptions thrown above, is rewrapped by
            // ErrorFactory with code "500" and the original message.
            throw ErrorFactory.create("500", StringUtil.getMessage(e), new Object[0]);
        }
    }

    public QueryNode getQueryNode() { return this.queryNode; }

    /**
     * A soap connector, matched ignoring case, keeps basePath as is; otherwise the path gains a
     * "/json/" prefix, so "v1/x" becomes "/json/v1/x", or is just "/json/" once a full-path field
     * was seen.
     */
    public String buildPath(String basePath, String connector) {
        if (StringUtil.equalsIgnoreCase(connector, "soap"))
            return basePath;

        if (this.useJsonPath)
            return "/json/";

        return "/json/" + basePath;
    }

    /**
     * Any statement type other than the four checked here is refused with an error.
     */
    public void processStatement(SqlStatement stmt) throws ApiException {
        if (stmt instanceof LimitStatement) {
            // handleLimit's string result is discarded; it acts only through params.
            handleLimit((LimitClause)stmt);
        } else if (stmt instanceof SimpleStatement) {
            addFieldParams(stmt.getColumns());
        } else if (stmt instanceof SelectStatement) {
            addFieldParams(stmt.getColumns());
            appendCondition(stmt.getCondition(), new StringBuilder());
        } else if (stmt instanceof WhereStatement) {
            appendCondition(stmt.getCondition(), new StringBuilder());
        } else {
            throw ErrorFactory.create("500", "The SQL statement '{0}' is not supported.", new Object[0]);
        }

        // The path is resolved after columns and conditions are handled, so filters gathered from
        // the WHERE clause are in place for template choice; resolving may also add a parameter
        // for crypto balances.
        this.queryString = resolvePath(stmt.getTableName());
        this.resourceName = stmt.getTableName();
    }

    /**
     * For each selected column, evaluates its expression into a holder and skips the column when
     * the result is null or empty.
     */
    private void addFieldParams(RowList<Row> rowList) throws ApiException {
        for (Row row : rowList) {
            ValueHolder param = new ValueHolder();

            FilterBuilder.evaluate((ColumnExpression)row.getValue(), param);

            if (!StringUtil.isNullOrEmpty(param.value)) {
                QueryParam p = new QueryParam();
                p.filter = this.queryNode.getField(row.getName());
                // The name comes from getFieldName, so a postname or xpath attribute overrides the
                // field name.
                p.name = getFieldName(p.filter);

                // Date and timestamp values are reparsed leniently and rewritten in the standard
                // format, so the request sees one date layout whatever the SQL literal looked
                // like.
                if (p.filter.getDataType() == Types.DATE || p.filter.getDataType() == Types.TIMESTAMP) {
                    this.timestamp = DateTime.parseFlexible(param.value, false, true);
                    param.value = this.timestamp.format(DateFormats.STANDARD);
                }

                p.value = param.value;
                this.params.put(p.name, p);
            }
        }
    }

    private String handleLimit(LimitClause limit) throws ApiException {
        String path = limit.getTableName();
        // A zero or negative limit adds nothing; LIMIT 50 gives page_size=50 on invoices or
        // disputes and count=50 on any other table.
        if (limit.getLimit() > 0) {
            if (StringUtil.equalsIgnoreCase(path, "invoices") || StringUtil.equalsIgnoreCase(path, "disputes"))
                this.params.put("page_size", new QueryParam("page_size", null, String.valueOf(limit.getLimit())));
            else
                this.params.put("count", new QueryParam("count", null, String.valueOf(limit.getLimit())));
        }

        if (limit.getCondition() != null)
            appendCondition(limit.getCondition(), new StringBuilder());

        return "";
    }

    /**
     * Walks an AND tree depth-first, left side before right, so when both sides write the same
     * parameter name the right side wins.
     */
    private void appendCondition(Condition c, StringBuilder output) throws ApiException {
        if (c instanceof AndCondition) {
            AndCondition andc = (AndCondition)c;
            // A logical node that is not And is dropped with both of its sides, so none of its
            // comparisons reach the request.
            if (andc.getOperator() != LogicalOperator.And)
                return;
            appendCondition(andc.getLeft(), output);
            appendCondition(andc.getRight(), output);
        } else if (c instanceof ComparisonCondition) {
            ComparisonCondition cc = (ComparisonCondition)c;
            Operator op = cc.getOperator();
            // Only =, >, >=, < and <= become parameters; other operators are ignored.
            if (!isComparisonOp(op))
                return;

            ValueHolder param = new ValueHolder();
            ValueHolder filterParam = new ValueHolder();
            FilterBuilder.evaluateComparison(cc, param, filterParam, this.queryNode, op, "other:internalname");
            // A comparison is skipped when either side evaluates to an unknown kind, when the
            // compared value is null or empty, or when the left side names no field.
            if (param.getKind() == FilterBuilder.ValueKind.UNKNOWN || filterParam.getKind() == FilterBuilder.ValueKind.UNKNOWN)
                return;

            if (StringUtil.isNullOrEmpty(filterParam.value) || param.fieldRef == null)
                return;

            // The parameter starts under the left side's text, pointing at its field, with the
            // right side's text as value.
            QueryParam p = new QueryParam();
            p.name = param.getText();
            p.filter = param.getFieldRef();
            p.value = filterParam.getText();

            if (p.filter.isFullPath())
                this.useJsonPath = true;

            // Fields flagged with FILTER_FLAG are recorded as Filter entries for path selection,
            // named by other:filtername when present; only SOAP-sourced ones also become
            // parameters.
            if (StringUtil.toBoolean(param.fieldRef.getAttribute(DateFormats.FILTER_FLAG), false)) {
                if (param.fieldRef.getAttribute("other:filtername") != null)
                    this.filters.add(new Filter(param.fieldRef.getAttribute("other:filtername"), p.value));
                else
                    this.filters.add(new Filter(p.filter.getName(), p.value));

                if (p.filter.getSource().equals("SOAP")) {
                    if (param.fieldRef.getAttribute("other:filtername") != null)
                        p.name = param.fieldRef.getAttribute("other:filtername");
                    this.params.put(p.name, p);
                }
            } else if (p.filter.getSource().equals("SOAP") || StringUtil.toBoolean(param.fieldRef.getAttribute("filterParameter"), false)) {
                int refType = param.fieldRef.getDataType();
                if (refType != Types.TIMESTAMP && refType != Types.DATE) {
                    this.params.put(p.name, p);
                } else {
                    String startField = p.filter.getAttribute("other:startfield");
                    String endField = p.filter.getAttribute("other:endfield");

                    // The value is reparsed leniently into the shared timestamp, which the
                    // branches below shift and then format.
                    this.timestamp = DateTime.parseFlexible(p.value, false, true);

                    // Mapping happens only when both other:startfield and other:endfield exist;
                    // without them the parameter keeps its own name and field.
                    if (startField != null && endField != null)
                        if (op == Operator.BIGGER || op == Operator.BIGGER_EQUAL) {
                            // Strict bounds become inclusive: on a DATE field d > X becomes a
                            // start of X plus one day, and on a TIMESTAMP field one second is
                            // added instead.
                            if (op == Operator.BIGGER) {
                                if (refType == Types.DATE)
                                    this.timestamp.addDays(1);
                                else if (refType == Types.TIMESTAMP)
                                    this.timestamp.addSeconds(1);
                            }

                            p.filter = null;
                            p.name = startField;
                        }
                        else if (op == Operator.SMALLER || op == Operator.SMALLER_EQUAL) {
                            // Likewise d < X becomes an end of X minus one day on a DATE field, or
                            // X minus one second on a TIMESTAMP field.
                            if (op == Operator.SMALLER) {
                                if (refType == Types.DATE)
                                    this.timestamp.addDays(-1);
                                else if (refType == Types.TIMESTAMP)
                                    this.timestamp.addSeconds(-1);
                            }

                            p.filter = null;
                            p.name = endField;
                        }
                        else if (op == Operator.EQUAL) {
                            String strDate = this.timestamp.format(DateFormats.STANDARD);
                            this.params.put(startField, new QueryParam(startField, null, strDate));
                            p.name = endField;
                            p.filter = null;
                        }

                    // Every mapped bound has its filter cleared above, so the dispute format
                    // applies only to an unmapped date field of the disputes table.
                    if (p.filter != null && StringUtil.equalsIgnoreCase(p.filter.getTableName(), "disputes"))
                        p.value = this.timestamp.format(DateFormats.DISPUTE);
                    else {
                        p.value = this.timestamp.format(DateFormats.STANDARD);
                    }

                    this.params.put(p.name, p);
                }
            }
        }
    }

    private String resolvePath(String resourceName) throws ApiException {
        // The resource name picks a list of path templates; FilterBuilder chooses among them using
        // a copy of the collected filters.
        String[] templates = getEndpointPaths(resourceName);

        return FilterBuilder.selectPath(new ArrayList<>(this.filters), templates);
    }

    private boolean isComparisonOp(Operator op) {
        if (op != Operator.EQUAL && op != Operator.BIGGER && op != Operator.BIGGER_EQUAL && op != Operator.SMALLER &&
                op != Operator.SMALLER_EQUAL)
            return false;
        return true;
    }

    /**
     * Prefers a non-empty other:postname, then a non-empty other:xpath, then the field's own name.
     */
    public String getFieldName(FieldRef filter) {
        String name = filter.getName();

        String postname = filter.getAttribute("other:postname");
        String xpath = filter.getAttribute("other:xpath");

        if (!StringUtil.isNullOrEmpty(postname)) {
            name = postname;
        } else if (!StringUtil.isNullOrEmpty(xpath)) {
            name = xpath;
        }
        return name;
    }

    /**
     * Matches resource names ignoring case; any unlisted name falls back to the generic v1
     * templates.
     */
    private String[] getEndpointPaths(String resourceName) {
        if (StringUtil.equalsIgnoreCase(resourceName, "webhooks")) {
            return (new String[]{"v1/notifications/webhooks/{transactionId}", "v1/notifications/webhooks/{Id}", "v1/notifications/webhooks"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "authorizationdetails")) {
            return (new String[]{"v2/payments/authorizations/{id}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "capturedetails")) {
            return (new String[]{"v2/payments/captures/{id}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "CreditCardDetails")) {
            return (new String[]{"v1/vault/credit-cards/{transactionId}", "v1/vault/credit-cards/{Id}", "v1/vault/credit-cards"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "disputes") || StringUtil.equalsIgnoreCase(resourceName, "disputetransactions") || StringUtil.equalsIgnoreCase(resourceName, "disputedetails")) {
            return (new String[]{"v1/customer/disputes", "v1/customer/disputes/{disputeid}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "Invoices")) {
            return (new String[]{"v2/invoicing/invoices/{id}", "v2/invoicing/invoices"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "Notifications")) {
            return (new String[]{"v1/notifications/webhooks/{webhookid}/event-types/{transactionId}", "v1/notifications/webhooks/{webhookid}/event-types/{Id}", "v1/notifications/webhooks/{webhookid}/event-types"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "OrderDetails")) {
            return (new String[]{"v2/checkout/orders/{id}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "Payments")) {
            return (new String[]{"v1/payments/payment", "v1/payments/payment/{id}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "PaymentTransactions")) {
            return (new String[]{"v1/payments/payment/{paymentid}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "RefundDetails")) {
            return (new String[]{"v2/payments/refunds/{id}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "SaleDetails")) {
            return (new String[]{"v1/payments/sale/{id}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "TransactionDetails") || StringUtil.equalsIgnoreCase(resourceName, "TransactionItems")) {
            return (new String[]{"v1/{transactionid}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "PayoutDetails") || StringUtil.equalsIgnoreCase(resourceName, "PayoutItems")) {
            return (new String[]{"v1/payments/payouts/{payoutbatchid}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "OrderItems")) {
            return (new String[]{"v2/checkout/orders/{OrderId}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "Subscriptions")) {
            return (new String[]{"v1/billing/subscriptions/{Id}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "Plans")) {
            return (new String[]{"v1/billing/plans", "v1/billing/plans/{id}"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "SubscriptionTransactions")) {
            return (new String[]{"v1/billing/subscriptions/{SubscriptionId}/transactions"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "TransactionReports") || StringUtil.equalsIgnoreCase(resourceName, "TransactionReportsCartInfoItemDetails") || StringUtil.equalsIgnoreCase(resourceName, "TransactionReportsIncentiveDetails")) {
            return (new String[]{"v1/reporting/transactions"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "Balances")) {
            return (new String[]{"v1/reporting/balances"});
        }
        if (StringUtil.equalsIgnoreCase(resourceName, "CryptoBalances")) {
            // Side effect: crypto balances share the balances endpoint and differ only by this
            // added parameter.
            this.params
                    .put("include_crypto_currencies", new QueryParam("include_crypto_currencies", null, "true"));

            return (new String[]{"v1/reporting/balances"});
        }
        return (new String[]{"v1/{transactionId}", "v1/{Id}", "v1/"});
    }

    /**
     * Inner, non-static class, so each instance belongs to a builder; built without arguments it
     * has empty name and value and no field, and generated parameters keep the field null.
     */
    public class QueryParam {
        public String name = "";
        public FieldRef filter = null;
        public String value = "";

        public QueryParam() {
        }

        public QueryParam( String name, FieldRef filter, String value) {
            this.name = name;
            this.filter = filter;
            this.value = value;
        }
    }
}
