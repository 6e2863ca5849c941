/*
 * One handler, run on daemon threads, answers every request by dispatching on the path and
 * building the reply from the parsed sample document. Records are found by their id attribute, and
 * paging and filters are read from the decoded query string.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the servers the app talks to and that can't be had here: the partner API and its
 * licence list, the Shoutcast directory, the stations' ICY streams and PLS playlists, and the logo
 * images. A plain HTTP server on a free port of this machine that answers from its sample data,
 * stubs/data/standin.xml. As a licence server it always refuses: no partner has an Android licence
 * and the distributor licence list is empty.
 */
public class StandInServer {

    /** Bytes of audio between two metadata blocks, when the client asks for metadata. */
    public static final int METAINT = 4096;
    private static final int BYTES_PER_SECOND = 16000;
    private static final String[] STATION_FIELDS = {"web_url", "phone", "email", "facebook_url", "twitter_url", "memo", "country", "state",
            "city", "genre", "language"};

    private final Element data;
    private final byte[] logo;
    private final Random random = new Random();
    private HttpServer server;

    public StandInServer(File dataFolder) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFolder, "standin.xml"));
        data = document.getDocumentElement();
        logo = Files.readAllBytes(new File(dataFolder, "logo.png").toPath());
    }

    /** Starts on the given port, 0 for a free one, and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/partner")) {
                xml(exchange, partner(query.get("partner_id")));
            } else if (path.equals("/partners")) {
                xml(exchange, partners(number(query.get("count"), 10), number(query.get("page"), 0), text(query.get("filter"))));
            } else if (path.equals("/licenses/android")) {
                xml(exchange, "<licenses></licenses>");
            } else if (path.equals("/genre/primary")) {
                xml(exchange, "<response><statusCode>200</statusCode><statusText>Ok</statusText><data><genrelist>" + genres()
                        + "</genrelist></data></response>");
            } else if (path.equals("/legacy/stationsearch")) {
                xml(exchange, "<stationlist>" + directory(query, "name", query.get("search")) + "</stationlist>");
            } else if (path.equals("/legacy/genresearch")) {
                xml(exchange, "<stationlist>" + directory(query, "genre", query.get("genre")) + "</stationlist>");
            } else if (path.equals("/station/nowplaying")) {
                xml(exchange, "<response><statusCode>200</statusCode><data><stationlist>" + directory(query, "ct", query.get("ct"))
                        + "</stationlist></data></response>");
            } else if (path.equals("/station/randomstations")) {
                xml(exchange, "<response><statusCode>200</statusCode><data><stationlist>" + randomStation(query)
                        + "</stationlist></data></response>");
            } else if (path.startsWith("/stream/") && find("stream", path.substring(8)) != null) {
                stream(exchange, find("stream", path.substring(8)));
            } else if (path.startsWith("/redirect/") && find("stream", path.substring(10)) != null) {
                exchange.getResponseHeaders().set("Location", baseUrl() + "/stream/" + path.substring(10));
                exchange.sendResponseHeaders(302, -1);
            } else if (path.startsWith("/playlist/") && path.endsWith(".pls") && find("playlist", name(path)) != null) {
                send(exchange, "audio/x-scpls", playlist(find("playlist", name(path))).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/logo/") && path.endsWith(".png") && find("partner", name(path)) != null) {
                send(exchange, "image/png", logo);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (IOException e) {
            // the client went away, as a player does when it stops
        } finally {
            exchange.close();
        }
    }

    /** Code 8 without a partner id, 1 for an unknown partner, else 0 with the partner. */
    private String partner(String id) {
        if (id == null || id.length() == 0) {
            return "<rb_response><response_code>8</response_code></rb_response>";
        }
        Element partner = find("partner", id);
        if (partner == null) {
            return "<rb_response><response_code>1</response_code></rb_response>";
        }
        StringBuilder xml = new StringBuilder("<rb_response><response_code>0</response_code><partner>");
        xml.append(tag("partner_name", partner.getAttribute("name"))).append(tag("logo_url", logoUrl(partner)));
        xml.append(tag("android_license", "false")).append(tag("j2me_license", "false")).append("<stations>");
        for (Element station : children(partner, "station")) {
            xml.append("<station>").append(tag("name", station.getAttribute("name"))).append(tag("streaming_url", streamingUrl(station)));
            for (String field : STATION_FIELDS) {
                xml.append(tag(field, station.getAttribute(field)));
            }
            xml.append("</station>");
        }
        return xml.append("</stations></partner></rb_response>").toString();
    }

    /** Partners whose name or one of whose stations' names holds the filter, a page of count. */
    private String partners(int count, int page, String filter) {
        List<Element> matching = new ArrayList<Element>();
        for (Element partner : children(data, "partner")) {
            boolean matches = contains(partner.getAttribute("name"), filter);
            for (Element station : children(partner, "station")) {
                matches |= contains(station.getAttribute("name"), filter);
            }
            if (matches) {
                matching.add(partner);
            }
        }
        StringBuilder xml = new StringBuilder("<rb_response><response_code>0</response_code>");
        for (Element partner : page(matching, page * count, count)) {
            xml.append("<partner>").append(tag("partner_name", partner.getAttribute("name"))).append(tag("partner_id", partner.getAttribute("id")))
                    .append(tag("logo_url", logoUrl(partner)));
            for (Element station : children(partner, "station")) {
                xml.append(tag("station_name", station.getAttribute("name")));
            }
            xml.append("</partner>");
        }
        return xml.append("</rb_response>").toString();
    }

    private String genres() {
        StringBuilder xml = new StringBuilder();
        for (Element genre : children(data, "genre")) {
            xml.append("<genre name=\"").append(escape(genre.getAttribute("name"))).append("\" id=\"").append(genre.getAttribute("id"))
                    .append("\" haschildren=\"false\"/>");
        }
        return xml.toString();
    }

    /** Directory stations whose field holds the text, within the mt and br limits, one page of the limit. */
    private String directory(Map<String, String> query, String field, String text) {
        List<Element> matching = new ArrayList<Element>();
        for (Element stream : limited(query)) {
            String value = field.equals("ct") ? nowPlaying(stream) : stream.getAttribute(field);
            if (contains(value, text(text))) {
                matching.add(stream);
            }
        }
        String[] limit = text(query.get("limit")).split(",");
        int offset = limit.length == 2 ? number(limit[0], 0) : 0;
        int count = number(limit[limit.length - 1], matching.size());
        return stations(page(matching, offset, count));
    }

    private String randomStation(Map<String, String> query) {
        List<Element> streams = limited(query);
        List<Element> one = new ArrayList<Element>();
        if (!streams.isEmpty()) {
            one.add(streams.get(random.nextInt(streams.size())));
        }
        return stations(one);
    }

    /** The streams of the directory of the given encoding (mt) and at most the given bitrate (br). */
    private List<Element> limited(Map<String, String> query) {
        List<Element> streams = new ArrayList<Element>();
        for (Element stream : children(data, "stream")) {
            boolean encoding = query.get("mt") == null || stream.getAttribute("type").equalsIgnoreCase(query.get("mt"));
            boolean bitrate = query.get("br") == null || number(stream.getAttribute("br"), 0) <= number(query.get("br"), Integer.MAX_VALUE);
            if (encoding && bitrate) {
                streams.add(stream);
            }
        }
        return streams;
    }

    private String stations(List<Element> streams) {
        StringBuilder xml = new StringBuilder();
        for (Element stream : streams) {
            xml.append("<station name=\"").append(escape(stream.getAttribute("name"))).append("\" mt=\"").append(stream.getAttribute("type"))
                    .append("\" id=\"").append(stream.getAttribute("sc_id")).append("\" br=\"").append(stream.getAttribute("br"))
                    .append("\" genre=\"").append(escape(stream.getAttribute("genre"))).append("\" ct=\"").append(escape(nowPlaying(stream)))
                    .append("\" lc=\"").append(stream.getAttribute("listeners")).append("\"/>");
        }
        return xml.toString();
    }

    private String nowPlaying(Element stream) {
        return children(stream, "title").get(0).getTextContent();
    }

    private String playlist(Element playlist) {
        List<Element> entries = children(playlist, "entry");
        StringBuilder pls = new StringBuilder("[playlist]\r\nNumberOfEntries=" + entries.size() + "\r\n");
        for (int i = 0; i < entries.size(); i++) {
            pls.append("File").append(i + 1).append('=').append(baseUrl()).append("/stream/").append(entries.get(i).getAttribute("stream")).append("\r\n");
            pls.append("Title").append(i + 1).append('=').append(entries.get(i).getAttribute("title")).append("\r\n");
            pls.append("Length").append(i + 1).append("=-1\r\n");
        }
        return pls.append("Version=2\r\n").toString();
    }

    /**
     * Serves a stream as an ICY server does: icy-name and content-type, icy-metaint only when the
     * request asks for metadata, then audio bytes at about 128 kbit/s, with a StreamTitle block every
     * METAINT bytes that takes the stream's titles in turn. It runs until the client goes away.
     */
    private void stream(HttpExchange exchange, Element stream) throws IOException {
        boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-Metadata"));
        exchange.getResponseHeaders().set("icy-name", stream.getAttribute("name"));
        exchange.getResponseHeaders().set("content-type", stream.getAttribute("type"));
        if (metadata) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        }
        exchange.sendResponseHeaders(200, 0);
        List<Element> titles = children(stream, "title");
        byte[] audio = new byte[METAINT];
        for (int i = 0; i < audio.length; i++) {
            // The stream body is one fixed byte pattern sent again and again, not encoded audio as
            // a real ICY stream carries.
            audio[i] = (byte) (i * 31);
        }
        OutputStream out = exchange.getResponseBody();
        for (int block = 0; ; block++) {
            out.write(audio);
            if (metadata) {
                byte[] title = ("StreamTitle='" + titles.get(block % titles.size()).getTextContent() + "';StreamUrl='';")
                        .getBytes(StandardCharsets.UTF_8);
                byte[] meta = new byte[1 + (title.length + 15) / 16 * 16];
                meta[0] = (byte) ((meta.length - 1) / 16);
                System.arraycopy(title, 0, meta, 1, title.length);
                out.write(meta);
            }
            out.flush();
            try {
                // Blocks are paced at a fixed 16000 bytes per second, 4096 × 1000 / 16000 = 256 ms
                // apart, whatever the station's br attribute says. A real ICY stream's rate
                // follows its encoding bitrate.
                Thread.sleep(1000L * METAINT / BYTES_PER_SECOND);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private String streamingUrl(Element station) {
        if (station.hasAttribute("playlist")) {
            return baseUrl() + "/playlist/" + station.getAttribute("playlist") + ".pls";
        }
        if (station.hasAttribute("redirect")) {
            return baseUrl() + "/redirect/" + station.getAttribute("redirect");
        }
        return baseUrl() + "/stream/" + station.getAttribute("stream");
    }

    private String logoUrl(Element partner) {
        return baseUrl() + "/logo/" + partner.getAttribute("id") + ".png";
    }

    private Element find(String type, String id) {
        for (Element element : children(data, type)) {
            if (element.getAttribute("id").equals(id)) {
                return element;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> elements = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static <T> List<T> page(List<T> list, int offset, int count) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, Math.min(from + Math.max(count, 0), list.size()));
    }

    private static boolean contains(String value, String text) {
        return value.toLowerCase().contains(text.toLowerCase());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void xml(HttpExchange exchange, String body) throws IOException {
        send(exchange, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
