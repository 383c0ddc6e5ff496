/*
 * Stand-in for the sugar mill's web services (the SOAP .asmx services, the plot JSON service and
 * the weighment page on the mill's hosts) and for the map directions service, none of which can
 * be had here. One small HTTP server on a loopback port answers by path and SOAPAction whatever
 * host a request names, so the app's URLs stay as written: the JVM's http.proxyHost and
 * http.proxyPort point the app at it (useAsProxy). Its data lives in an in-memory H2 database
 * seeded from mill.sql beside this file; every answer is computed from that data and the
 * request's values. CheckIMEI stands for a licence server and always refuses ("0").
 *
 * Alone: mvn -B compile exec:java -Dexec.mainClass=millservice.MillService -Dexec.classpathScope=compile -Dexec.args=8080
 */
package millservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MillService {

    private static final String[] HOURS = {"T6_7A", "T7_8A", "T8_9A", "T9_10A", "T10_11A", "T11_12P",
            "T12_1P", "T1_2P", "T2_3P", "T3_4P", "T4_5P", "T5_6P", "T6_7P", "T7_8P", "T8_9P", "T9_10P",
            "T10_11P", "T11_12A", "T12_1A", "T1_2A", "T2_3A", "T3_4A", "T4_5A", "T5_6A"};
    private static final String[] VEHICLES = {"cart", "trolly", "truck"};
    private static final String[] STATES = {"pending_gross", "pending_tare", "tare_done"};
    private static final String LOANS = " FROM loan l JOIN loan_head h ON h.loan_code = l.loan_code"
            + " JOIN village v ON v.v_code = l.v_code JOIN supervisor s ON s.sp_code = v.v_sup_code WHERE l.season = :year";
    private static final String SUMS = ", SUM(l.amount) \"LoanAmount\", SUM(l.recovery) \"LoanRecovery\"";
    private static final String BALANCE = "SUM(l.amount - l.recovery - l.transfer_recovery)";
    private static final String DATE = "FORMATDATETIME(DATEADD(DAY, -%s, CURRENT_DATE), 'dd/MM/yyyy')";

    /** The data sets, each a query over the seed with :name for the request's values. */
    private static final Map<String, String> DATA_SETS = new HashMap<>();

    static {
        DATA_SETS.put("getGrowerDetailsEnquiry", "SELECT g.g_name \"G_Name\", g.g_father \"F_Name\", v.v_name \"V_Name\","
                + " c.c_name \"C_Name\", g.bank \"Bank\", g.account \"g_accnt\", so.so_name \"S_Name\", g.supply_mode \"MD_Mode\","
                + " :year || '-' || (CAST(:year AS INT) + 1) \"crushyear\", g.quota \"g_bquota\", g.area \"g_TArea\","
                + " g.avg_upaj \"AvgUpaj\", g.bond \"g_T_Bond\", g.mobile \"G_Mobile_Number\", g.unique_cd \"g_unique_cd\""
                + " FROM grower g JOIN village v ON v.v_code = g.v_code JOIN centre c ON c.c_code = v.v_cnt_cd"
                + " JOIN society so ON so.so_code = v.v_soc_cd WHERE g.v_code = :villcode AND g.g_code = :growcode");
        DATA_SETS.put("Calendar", "SELECT k.variety \"Variety\", CAST(k.ftn AS VARCHAR) \"is_ftn\", r.\"X\" \"is_col\","
                + " COUNT(q.is_no) \"is_count\" FROM (SELECT DISTINCT variety, ftn FROM purchi"
                + " WHERE v_code = :villcode AND g_code = :growcode AND season = :year) k CROSS JOIN SYSTEM_RANGE(1, 15) r"
                + " LEFT JOIN purchi q ON q.v_code = :villcode AND q.g_code = :growcode AND q.season = :year"
                + " AND q.variety = k.variety AND q.ftn = k.ftn AND q.col = r.\"X\""
                + " GROUP BY k.variety, k.ftn, r.\"X\" ORDER BY k.ftn, k.variety, r.\"X\"");
        DATA_SETS.put("Raseed", "SELECT w.m_number, " + String.format(DATE, "w.days_ago") + " \"M_DATE\", w.centre \"Centre\","
                + " w.mode \"Mode\", w.gross \"m_gross\", w.tare \"m_tare\", w.joona \"m_joona\","
                + " w.gross - w.tare - w.joona \"TotalWeight\", (w.gross - w.tare - w.joona) * r.rate \"m_amount\","
                + " w.shift \"m_shift\", w.indent \"m_indent\", w.variety \"Variety\""
                + " FROM weighment w JOIN rate r ON r.variety = w.variety"
                + " WHERE w.v_code = :villcode AND w.g_code = :growcode AND w.season = :year ORDER BY w.days_ago DESC");
        DATA_SETS.put("Payment", "SELECT w.m_number, " + String.format(DATE, "w.days_ago") + " \"m_dt\","
                + " w.gross - w.tare - w.joona \"NetWeight\", (w.gross - w.tare - w.joona) * r.rate \"m_amount\","
                + " w.deduction \"Dedn\", (w.gross - w.tare - w.joona) * r.rate - w.deduction \"m_payamt\","
                + " " + String.format(DATE, "(w.days_ago - 14)") + " \"m_advdtt\", g.account \"m_accnt\", g.bank \"BankName\","
                + " w.variety \"Variety\" FROM weighment w JOIN rate r ON r.variety = w.variety"
                + " JOIN grower g ON g.v_code = w.v_code AND g.g_code = w.g_code"
                + " WHERE w.v_code = :villcode AND w.g_code = :growcode AND w.season = :year ORDER BY w.days_ago DESC");
        DATA_SETS.put("Purchy", "SELECT is_no, CAST(ftn AS VARCHAR) \"is_ftn\", CAST(col AS VARCHAR) \"is_col\", mode \"md_Name\", "
                + String.format(DATE, "issued_days_ago") + " \"is_is_dt\", " + String.format(DATE, "(issued_days_ago - valid_days)")
                + " \"is_ds_dt\", condition \"contition\", variety \"Variety\", status"
                + " FROM purchi WHERE v_code = :villcode AND g_code = :growcode AND season = :year ORDER BY ftn, col, is_no");
        DATA_SETS.put("Survey", "SELECT p.is_survey \"isSurvey\", p.serial \"PL_Serial1\","
                + " CASE WHEN p.prakar = 'Plant' THEN p.area ELSE 0 END \"Plant\", CASE WHEN p.prakar = 'Plant' THEN 0 ELSE p.area END \"Pedi\","
                + " v.v_name \"VName\", p.variety_name \"vrname\", p.east \"GH_East\", p.west \"Gh_West\", p.north \"GH_North\","
                + " p.south \"Gh_South\", p.area \"GH_Area\", p.ne_lat \"gh_ne_lat\", p.ne_lng \"gh_ne_lng\", p.nw_lat \"gh_nw_lat\", p.nw_lng \"gh_nw_lng\","
                + " p.se_lat \"gh_se_lat\", p.se_lng \"gh_se_lng\", p.sw_lat \"gh_sw_lat\", p.sw_lng \"gh_sw_lng\""
                + " FROM plot p JOIN village v ON v.v_code = p.plot_vill"
                + " WHERE p.g_vill = :villcode AND p.g_code = :growcode AND p.season = :year ORDER BY p.plot_no");
        StringBuilder hours = new StringBuilder("SELECT ");
        for (int i = 0; i < HOURS.length; i++) {
            hours.append(i > 0 ? ", " : "").append("SUM(CASE WHEN hr = ").append(i).append(" THEN qty END) \"").append(HOURS[i]).append('"');
        }
        DATA_SETS.put("HourlyCrushing", hours.append(" FROM crushing WHERE season = :year HAVING COUNT(*) > 0").toString());
        StringBuilder yard = new StringBuilder("SELECT ");
        for (String state : STATES) {
            for (String kind : VEHICLES) {
                String when = " CASE WHEN kind = '" + kind + "' AND status = '" + state + "' THEN ";
                yard.append("SUM(").append(when).append("1 ELSE 0 END) \"").append(kind).append('_').append(state).append("_nos\", ")
                        .append("SUM(").append(when).append("qty ELSE 0 END) \"").append(kind).append('_').append(state).append("_Qty\", ");
            }
        }
        for (String state : STATES) {
            yard.append("SUM(CASE WHEN status = '").append(state).append("' THEN qty ELSE 0 END) \"").append(state).append("_Total_Qty\", ");
        }
        DATA_SETS.put("YardPosition", yard.substring(0, yard.length() - 2) + " FROM vehicle WHERE season = :year");
        DATA_SETS.put("getLoanHeadWiseSummary", "SELECT h.loan_code \"LoanCode\", h.loan_seq \"LoanSeq\", h.loan_type \"LoanType\","
                + " h.loan_name \"LoanName\"" + SUMS + ", " + BALANCE + " \"Balance\"" + LOANS
                + " GROUP BY h.loan_code, h.loan_seq, h.loan_type, h.loan_name ORDER BY h.loan_seq");
        DATA_SETS.put("getSuperviserWiseLoanHeadWiseSummary", "SELECT h.loan_code \"LoanCode\", h.loan_name \"LoanName\"" + SUMS
                + ", " + BALANCE + " \"Balance\", s.sp_code, s.sp_name \"SP_Name\"" + LOANS + " AND (:supCode = '' OR s.sp_code = :supCode)"
                + " GROUP BY s.sp_code, s.sp_name, h.loan_code, h.loan_name, h.loan_seq ORDER BY s.sp_code, h.loan_seq");
        DATA_SETS.put("getVillageWiseLoanHeadWiseSummary", "SELECT h.loan_code \"LoanCode\", h.loan_name \"LoanName\"" + SUMS
                + ", " + BALANCE + " \"Balance\"" + LOANS + " AND (:villCode = '' OR v.v_code = :villCode)"
                + " AND (:loanCode = '' OR h.loan_code = :loanCode) AND (:supCode = '' OR s.sp_code = :supCode)"
                + " GROUP BY h.loan_code, h.loan_name, h.loan_seq ORDER BY h.loan_seq");
        DATA_SETS.put("getVillageWiseGrowerWiseLoanHeadWiseSummary", "SELECT h.loan_code \"LoanCode\", h.loan_name \"LoanName\""
                + SUMS + ", SUM(l.transfer_recovery) \"TransferRecovery\", " + BALANCE + " \"Balance\"" + LOANS
                + " AND (:villCode = '' OR v.v_code = :villCode) AND (:growerCode = '' OR l.g_code = :growerCode)"
                + " AND (:loanCode = '' OR h.loan_code = :loanCode) AND (:supCode = '' OR s.sp_code = :supCode)"
                + " GROUP BY h.loan_code, h.loan_name, h.loan_seq ORDER BY h.loan_seq");
        DATA_SETS.put("getSocietyWiseSummary", "SELECT so.so_code \"SocietyCode\", so.so_name \"SocietyName\"" + SUMS + ", "
                + BALANCE + " \"Balance\"" + LOANS.replace(" WHERE", " JOIN society so ON so.so_code = v.v_soc_cd WHERE")
                + " GROUP BY so.so_code, so.so_name ORDER BY so.so_code");
        DATA_SETS.put("getSuperWiserWiseZoneWiseSummary", "SELECT s.seq \"SeqNo\", z.zone_code \"ZoneCode\", z.zone_name \"ZoneName\","
                + " s.sp_code \"SupCode\", s.sp_name \"SupName\", SUM(l.amount) \"Loan\", SUM(l.recovery) \"Recover\", "
                + BALANCE + " \"BalLoan\"" + LOANS.replace(" WHERE", " JOIN zone z ON z.zone_code = s.zone_code WHERE")
                + " GROUP BY s.seq, z.zone_code, z.zone_name, s.sp_code, s.sp_name ORDER BY z.zone_code, s.seq");
        DATA_SETS.put("getAllVillages", "SELECT v_code, v_name, v_soc_cd, v_cnt_cd, v_sup_code FROM village ORDER BY v_code");
        DATA_SETS.put("getAllGrowers", "SELECT v.v_soc_cd \"g_soc_cd\", v.v_cnt_cd \"g_cnt_cd\", g.v_code \"g_vill\", g.g_code,"
                + " g.g_name, g.g_father, v.v_name \"Village\", c.c_name \"centre\", g.supply_mode \"SupplyMode\","
                + " :year || '-' || (CAST(:year AS INT) + 1) \"crushyear\", g.quota \"g_bquota\", g.area \"g_tarea\""
                + " FROM grower g JOIN village v ON v.v_code = g.v_code JOIN centre c ON c.c_code = v.v_cnt_cd"
                + " WHERE g.since_season <= :year ORDER BY g.v_code, g.g_code");
        DATA_SETS.put("getAllSuperwisers", "SELECT s.sp_code \"SP_Code\", s.sp_name \"SP_Name\", v.v_code"
                + " FROM village v JOIN supervisor s ON s.sp_code = v.v_sup_code ORDER BY v.v_code");
        DATA_SETS.put("getSociety", "SELECT so_code \"So_Code\", so_name \"so_Name\" FROM society ORDER BY so_code");
        DATA_SETS.put("getAllCentres", "SELECT c_code, c_name, c_soc_cd FROM centre ORDER BY c_code");
    }

    private final HttpServer server;
    private final Connection db;

    private MillService(int port) throws IOException, SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:mill-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
        try (Reader seed = new InputStreamReader(MillService.class.getResourceAsStream("mill.sql"), StandardCharsets.UTF_8)) {
            RunScript.execute(db, seed);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on a loopback port; 0 takes a free one. */
    public static MillService start(int port) throws IOException, SQLException {
        return new MillService(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's plain-HTTP connections, and so the app, at this service. */
    public MillService useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            db.close();
        } catch (SQLException ignored) {
            // the in-memory data goes with the connection
        }
    }

    public static void main(String[] args) throws Exception {
        MillService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Mill service on 127.0.0.1:" + service.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        String type = "text/xml; charset=utf-8";
        String answer;
        try {
            if (path.endsWith("/plotservices.asmx/GetGrowerDetails")) {
                type = "application/json; charset=utf-8";
                answer = plotsNear(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            } else if (path.endsWith("/maps/api/directions/json")) {
                type = "application/json; charset=utf-8";
                answer = directions(query(exchange));
            } else if (path.endsWith("/weightmentdetail.aspx")) {
                type = "text/html; charset=utf-8";
                answer = weighmentPage(query(exchange));
            } else {
                String action = exchange.getRequestHeaders().getFirst("SOAPAction");
                if (action == null) {
                    status = 404;
                    answer = "Not found";
                } else {
                    String method = action.replace("\"", "").replace("http://tempuri.org/", "");
                    try {
                        answer = soapAnswer(method, soapArguments(body, method));
                    } catch (Exception e) {
                        status = 500;
                        answer = soapFault(e instanceof SQLException && ((SQLException) e).getErrorCode() == 23505
                                ? duplicateKey() : "Server was unable to process request. ---> " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            answer = String.valueOf(e);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static String duplicateKey() {
        return "Violation of PRIMARY KEY constraint 'PK_UserReg'. Cannot insert duplicate key in object 'dbo.UserReg'.";
    }

    // ---------------------------------------------------------------- SOAP

    private String soapAnswer(String method, Map<String, String> args) throws SQLException {
        String result;
        if (DATA_SETS.containsKey(method)) {
            result = dataSet(DATA_SETS.get(method), args);
        } else if (method.equals("ValidateUser_Two")) {
            result = String.valueOf(!rows("SELECT 1 FROM grower WHERE v_code = :g_vill AND g_code = :g_code", args).isEmpty());
        } else if (method.equals("GetGrowerWisePlot")) {
            result = dataSet("SELECT plot_no \"PLOT_NO\" FROM plot WHERE season = :year AND g_vill = :v_code AND g_code = :g_code ORDER BY plot_no", args);
            result = result.contains("<Table>") ? result : "No Data Exists.";
        } else if (method.equals("GetGrowerPlotDetails_ForRoute")) {
            result = joined(rows("SELECT p.plot_no, g.g_name, p.ne_lat, p.ne_lng, v.v_name, p.area FROM plot p"
                    + " JOIN grower g ON g.v_code = p.g_vill AND g.g_code = p.g_code JOIN village v ON v.v_code = p.plot_vill"
                    + " WHERE p.season = :year AND p.g_vill = :villid AND p.g_code = :growid AND p.plot_no = :plotsno", args));
        } else if (method.equals("GetGrowerBasicInfo")) {
            result = joined(rows("SELECT g.unique_cd, g.v_code, v.v_name, g.g_code, g.g_name, g.g_father, g.mobile, g.area, g.bank, g.account"
                    + " FROM grower g JOIN village v ON v.v_code = g.v_code WHERE g.unique_cd = :id", args));
        } else if (method.equals("GetGrowerFMBDetails")) {
            result = joined(rows("SELECT p.plot_no, v.v_name, p.serial, p.prakar, p.variety_name, p.area, p.east, p.west, p.north, p.south,"
                    + " p.data_from FROM plot p JOIN grower g ON g.v_code = p.g_vill AND g.g_code = p.g_code"
                    + " JOIN village v ON v.v_code = p.plot_vill WHERE g.unique_cd = :id ORDER BY p.season DESC, p.plot_no", args));
        } else if (method.equals("UserReg")) {
            update("INSERT INTO registration (imei, fact_id, username, simno, mobileno, designation, sup_code)"
                    + " VALUES (:imeino, :fact_id, :username, :simno, :mobileno, :designation, :supCode)", args);
            result = rows("SELECT reg_id FROM registration WHERE imei = :imeino", args).get(0)[0];
        } else if (method.equals("CheckIMEI")) {
            result = "0";
        } else {
            throw new SQLException("Unknown web method " + method + ".");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(result)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    private static String soapFault(String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(text)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    /** The text children of the body's method element, by local name. */
    private static Map<String, String> soapArguments(byte[] body, String method) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Map<String, String> args = new HashMap<>();
        Element call = (Element) root.getElementsByTagNameNS("*", method).item(0);
        for (Node n = call == null ? null : call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                args.put(n.getLocalName(), n.getTextContent());
            }
        }
        return args;
    }

    // ---------------------------------------------------------------- other HTTP

    private String plotsNear(JSONObject request) throws Exception {
        Map<String, String> args = new HashMap<>();
        for (String key : new String[] {"lat", "lng", "year"}) {
            args.put(key, request.optString(key));
        }
        // plots within 10 km of the point, nearest first
        List<Map<String, String>> plots = records("SELECT g.g_name \"grower\", g.g_code \"growcode\", gv.v_name \"growervill\","
                + " g.v_code \"ghrowvillcode\", pv.v_name \"plotvill\", p.plot_vill \"plotvillcode\", g.mobile \"MobileNo\","
                + " p.ne_lat \"gh_ne_lat\", p.ne_lng \"gh_ne_lng\", p.area \"cane_area\", p.plot_no \"plotno\", p.variety_name \"variety\","
                + " p.prakar \"Prakar\", p.data_from \"DataFrom\" FROM plot p JOIN grower g ON g.v_code = p.g_vill AND g.g_code = p.g_code"
                + " JOIN village gv ON gv.v_code = g.v_code JOIN village pv ON pv.v_code = p.plot_vill WHERE p.season = :year"
                + " AND 111.32 * SQRT(POWER(p.ne_lat - CAST(:lat AS DOUBLE), 2) + POWER((p.ne_lng - CAST(:lng AS DOUBLE))"
                + " * COS(RADIANS(CAST(:lat AS DOUBLE))), 2)) <= 10"
                + " ORDER BY POWER(p.ne_lat - CAST(:lat AS DOUBLE), 2) + POWER(p.ne_lng - CAST(:lng AS DOUBLE), 2)", args);
        JSONArray d = new JSONArray();
        for (Map<String, String> plot : plots) {
            d.put(new JSONObject(plot));
        }
        return new JSONObject().put("d", d).toString();
    }

    /** A straight leg from origin to destination, in the shape of a directions reply. */
    private static String directions(Map<String, String> query) throws Exception {
        // Reads only origin and destination, each split as "lat,lng", and ignores every other
        // parameter; an address or place name fails to parse and the handler answers 500, where
        // the public Directions API would look it up.
        String[] from = query.get("origin").split(",");
        String[] to = query.get("destination").split(",");
        double lat1 = Double.parseDouble(from[0]), lng1 = Double.parseDouble(from[1]);
        double lat2 = Double.parseDouble(to[0]), lng2 = Double.parseDouble(to[1]);
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        // Straight-line distance by the haversine formula on a 6371 km sphere, not along roads as
        // the public API measures it; points one degree of latitude apart give 111195 m, shown as
        // "111.2 km".
        long meters = Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        JSONObject start = new JSONObject().put("lat", lat1).put("lng", lng1);
        JSONObject end = new JSONObject().put("lat", lat2).put("lng", lng2);
        JSONObject distance = new JSONObject().put("value", meters).put("text", String.format("%.1f km", meters / 1000.0));
        JSONObject leg = new JSONObject().put("distance", distance).put("start_location", start).put("end_location", end)
                .put("steps", new JSONArray().put(new JSONObject().put("distance", distance)
                        .put("start_location", start).put("end_location", end)));
        // Always status OK with one route, one leg and one step; the public API adds durations and
        // polylines and can answer other statuses such as ZERO_RESULTS.
        return new JSONObject().put("status", "OK")
                .put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg)))).toString();
    }

    private String weighmentPage(Map<String, String> query) throws SQLException {
        Map<String, String> args = new HashMap<>(query);
        StringBuilder html = new StringBuilder("<html><body><table border=\"1\"><tr><th>Weighment No</th><th>Date</th>"
                + "<th>Centre</th><th>Mode</th><th>Gross</th><th>Tare</th><th>Net</th><th>Variety</th></tr>");
        for (String[] row : rows("SELECT w.m_number, " + String.format(DATE, "w.days_ago") + ", w.centre, w.mode, w.gross, w.tare,"
                + " w.gross - w.tare - w.joona, w.variety FROM weighment w WHERE w.v_code = :g_vill AND w.g_code = :g_code"
                + " ORDER BY w.days_ago DESC", args)) {
            html.append("<tr>");
            for (String cell : row) {
                html.append("<td>").append(escape(cell)).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    // ---------------------------------------------------------------- data

    private static final Pattern PARAM = Pattern.compile(":([A-Za-z_]+)");

    private PreparedStatement prepare(String sql, Map<String, String> args) throws SQLException {
        Matcher m = PARAM.matcher(sql);
        List<String> names = new ArrayList<>();
        while (m.find()) {
            names.add(m.group(1));
        }
        PreparedStatement statement = db.prepareStatement(m.replaceAll("?"));
        for (int i = 0; i < names.size(); i++) {
            String value = args.get(names.get(i));
            statement.setString(i + 1, value == null ? "" : value.trim());
        }
        return statement;
    }

    private void update(String sql, Map<String, String> args) throws SQLException {
        try (PreparedStatement statement = prepare(sql, args)) {
            statement.executeUpdate();
        }
    }

    private List<Map<String, String>> records(String sql, Map<String, String> args) throws SQLException {
        List<Map<String, String>> records = new ArrayList<>();
        try (PreparedStatement statement = prepare(sql, args); ResultSet rs = statement.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> record = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    // numbers as plain decimals without trailing zeros: 0 is "0", 450.00 is "450"
                    record.put(meta.getColumnLabel(i), value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString()
                            : value instanceof Double ? BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString()
                            : value == null ? "" : value.toString());
                }
                records.add(record);
            }
        }
        return records;
    }

    private List<String[]> rows(String sql, Map<String, String> args) throws SQLException {
        List<String[]> rows = new ArrayList<>();
        for (Map<String, String> record : records(sql, args)) {
            rows.add(record.values().toArray(new String[0]));
        }
        return rows;
    }

    /** Records joined by #@@#, fields by #@#; "No Data Exists." for none. */
    private static String joined(List<String[]> rows) {
        List<String> records = new ArrayList<>();
        for (String[] row : rows) {
            records.add(String.join("#@#", row));
        }
        return records.isEmpty() ? "No Data Exists." : String.join("#@@#", records);
    }

    /** The rows as a NewDataSet, one Table a row, one text leaf a field. */
    private String dataSet(String sql, Map<String, String> args) throws SQLException {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        for (Map<String, String> record : records(sql, args)) {
            xml.append("<Table>");
            for (Map.Entry<String, String> field : record.entrySet()) {
                String name = field.getKey();
                xml.append('<').append(name).append('>').append(escape(field.getValue())).append("</").append(name).append('>');
            }
            xml.append("</Table>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
