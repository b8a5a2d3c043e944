package cn.torvinor.datar.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Paths {

    private static final String IP_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." //
            + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." //
            + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." //
            + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

    /**
     * Strips leading and trailing slashes; a body of a single char too, so "/a/" gives "a".
     */
    private static final Pattern PATTERN_START_END_SLASHES = Pattern.compile("/*([^/]|[^/]+.*[^/]+)/*");

    /**
     * ^(((\w+)://)?(([^:/\s]+)(:(\d+))?))?(/.+)?$
     */
    private static final String REGEX_URL_SPLIT = "^(((\\w+)://)?(([^:/\\s]+)(:(\\d+))?))?(/.+)?$";
    private static final Pattern PATTERN_URL_SPLIT = Pattern.compile(REGEX_URL_SPLIT);
    private static final Pattern PATTERN_PATH_SPLIT = Pattern.compile("/*([^/]+)/*");

    private static final Pattern PATTERN_IP = Pattern.compile(IP_PATTERN);

    /**
     * <pre>
     *  \{([^\{\}]*)\}
     *          1-----2--1
     */
    private static final String REGEX_PATH_PARAM = "\\{([^\\{\\}]*)\\}";

    private static final Pattern PATTERN_PATH_PARAM = Pattern.compile(REGEX_PATH_PARAM);

    private static String IP_ADDRESS;

    static {
        // Resolved once at class load; a lookup failure falls back to the loopback address.
        try {
            IP_ADDRESS = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            IP_ADDRESS = "127.0.0.1";
        }
    }

    /**
     * 从URL中去除基本URL (protocol+host+port)
     * 
     * @param url
     *            URL
     * @return 基本URL (protocol+host+port)
     */
    public static String trimBaseURL(String url) {
        if (url == null)
            return url;
        url = url.trim();
        Matcher m = PATTERN_URL_SPLIT.matcher(url);
        if (!m.matches())
            return null;
        // Group 1 is null for a bare path like "/a/b".
        return m.group(1);
    }

    /**
     * 从URL中替换基本URL (protocol+host+port)
     * 
     * @param url
     *            URL
     * @return 替换基本URL (protocol+host+port) 后的URL
     */
    public static String replaceBaseURL(String url, String baseURL) {
        String baseU = trimBaseURL(url);
        // Only the leading base URL is swapped; a bare path has no base URL, so the new one goes
        // before it.
        return baseU == null ? baseURL + url.trim() : baseURL + url.trim().substring(baseU.length());
    }

    /**
     * 从URL中去除URI
     * 
     * @param url
     *            URL
     * @return URI (以/开始) ，不存在时为 ”/“
     */
    public static String trimURI(String url) {
        if (url == null)
            return url;
        url = url.trim();
        // Outer slashes are dropped first, so "//x.com:80/a//b/" gives "/a/b" and a URL without a
        // path gives "/".
        Matcher m = PATTERN_START_END_SLASHES.matcher(url);
        if (m.matches())
            url = m.group(1);
        m = PATTERN_URL_SPLIT.matcher(url);
        if (!m.matches())
            return null;
        String URI = m.group(8);
        URI = (URI == null) ? "/" : URI.replaceAll("/{2,}", "/");
        return URI;
    }

    /**
     * 从URL中去除主机名
     * 
     * @param url
     *            URL
     * @return 主机名
     */
    public static String trimHostName(String url) {
        if (url == null)
            return url;
        url = url.trim();
        Matcher m = PATTERN_URL_SPLIT.matcher(url);
        if (!m.matches())
            return null;
        return m.group(4);
    }

    /**
     * 从URL中替换主机名
     * 
     * @param url
     *            URL
     * @return 替换主机名后的URL
     */
    public static String replaceHostName(String url, String hostname) {
        Matcher m = PATTERN_URL_SPLIT.matcher(url = url.trim());
        // Only the host name itself is swapped; a bare path has none, so the new one goes before it.
        return m.matches() && m.group(4) != null ? url.substring(0, m.start(4)) + hostname + url.substring(m.end(4)) : hostname + url;
    }

    /**
     * 从URL中去除地址 IP (or HostName)，不含端口
     * 
     * @param url
     *            URL
     * @return 地址
     */
    public static String trimAddress(String url) {
        if (url == null)
            return url;
        url = url.trim();
        Matcher m = PATTERN_URL_SPLIT.matcher(url);
        if (!m.matches())
            return null;
        return m.group(5);
    }

    /**
     * 从URL中替换地址
     * 
     * @param url
     *            URL
     * @param address
     *            地址
     * @return 替换地址后的URL
     */
    public static String replaceAddress(String url, String address) {
        Matcher m = PATTERN_URL_SPLIT.matcher(url = url.trim());
        return m.matches() && m.group(5) != null ? url.substring(0, m.start(5)) + address + url.substring(m.end(5)) : address + url;
    }

    /**
     * 从URL中去除端口
     * 
     * @param url
     *            URL
     * @return 端口
     */
    public static String trimPort(String url) {
        if (url == null)
            return url;
        url = url.trim();
        Matcher m = PATTERN_URL_SPLIT.matcher(url);
        if (!m.matches())
            return null;
        return m.group(7);
    }

    /**
     * 从URL中替换端口
     * 
     * @param url
     *            URL
     * @param port
     *            端口
     * @return 替换端口后的URL
     */
    public static String replacePort(String url, String port) {
        String p = trimPort(url);
        if (p == null) {
            // No explicit port: the port goes right after the address; a URL without one stays as it is.
            Matcher m = PATTERN_URL_SPLIT.matcher(url);
            return m.matches() && m.group(5) != null ? url.substring(0, m.end(5)) + ":" + port + url.substring(m.end(5)) : url;
        }
        Matcher m = PATTERN_URL_SPLIT.matcher(url = url.trim());
        return m.matches() ? url.substring(0, m.start(7)) + port + url.substring(m.end(7)) : url;
    }

    /**
     * 去除无效的 "/"
     * 
     * @param path
     *            路径
     * @return 去除多余 "/" 后的路径
     */
    public static String trimSlash(String path) {
        return trimSlash(path, false);
    }

    /**
     * 去除无效的 "/"
     * 
     * @param path
     *            路径
     * @param keepStart
     *            是否保持开始的 "/"
     * @return 去除多余 "/" 后的路径
     */
    public static String trimSlash(String path, boolean keepStart) {
        if (path == null)
            return null;
        path = path.trim();
        Matcher m = PATTERN_START_END_SLASHES.matcher(path);
        if (m.matches())
            path = m.group(1);

        if (keepStart)
            path = "/" + path;

        m = PATTERN_URL_SPLIT.matcher(path);
        // When the path begins with protocol and host, the "//" after the protocol is left intact
        // and only later runs of slashes collapse.
        if (m.matches() && m.group(1) != null) {
            String baseURL = m.group(1);
            path = baseURL + path.substring(baseURL.length()).replaceAll("/{2,}", "/");
        } else {
            path = path.replaceAll("/{2,}", "/");
        }
        return path;
    }

    /**
     * 获取所有路径入口
     * 
     * @param URI urlPath部分(URI),如/foo/bar/baz则返回{"foo", "bar", "baz"}
     * @return 路径入口，没有时为null
     */
    public static List<String> pathEntries(String URI) {
        // "/foo//bar/" yields ["foo", "bar"]; input with no entries gives null rather than an
        // empty list.
        if (URI == null)
            return null;
        Matcher m = PATTERN_PATH_SPLIT.matcher(URI);
        List<String> list = new ArrayList<>();
        while (m.find())
            list.add(m.group(1));
        if (list.size() == 0)
            return null;
        return list;
    }

    /**
     * 获取首个路径入口
     * 
     * @param sPath urlPath部分,如/foo/bar/baz则返回"foo"
     * @return 首个路径入口
     */
    public static String firstPathEntry(String sPath) {
        if (sPath == null)
            return null;
        Matcher m = PATTERN_PATH_SPLIT.matcher(sPath);
        if (m.find())
            return m.group(1);
        // With no entry found the input comes back unchanged.
        return sPath;
    }

    /**
     * 是否路径变量
     * 
     * @param pathEntry
     *            路径入口
     * @return 是否路径变量
     */
    public static boolean isRESTPathParam(String pathEntry) {
        if (pathEntry == null)
            return false;
        return pathEntry.matches(REGEX_PATH_PARAM);
    }

    /**
     * 去除路径变量的名称
     * 
     * @param pathEntry
     *            路径入口
     * @return 路径变量的名称
     */
    public static String trimRESTPathParamName(String pathEntry) {
        if (pathEntry == null)
            return null;
        Matcher m = PATTERN_PATH_PARAM.matcher(pathEntry);
        if (m.matches())
            return m.group(1);
        return null;
    }

    /**
     * 判断路径是否以start开头（其中一个满足条件）<br>
     * 例子：<br>
     * <code>
     * path=/users/{id}/detail;<br>
     * start=/users, /users/, /users/detail, users/{userId}, users/{userId}/detail
     * </code>
     * <p>
     * 都会返回true,不会考虑路径变量
     * </p>
     * 
     * @param path  要判断的路径
     * @param start 路径开始
     * @param isRESTPath path和start是否符合RESTFul规则
     * @return 是否以start开头
     */
    public static boolean startWith(String path, String start, boolean isRESTPath) {
        // get_/users/{id}/detail
        // /users; /users/; /users/{id}
        path = trimSlash(path);
        start = trimSlash(start);
        // A prefix test on whole entries: "users" matches path "users/x" but not "usersX".
        if (path.startsWith(start) && (path.length() == start.length() || path.startsWith("/", start.length())
                || start.isEmpty() || start.endsWith("/")))
            return true;
        if (isRESTPath) {
            // RESTPath path示例：/users/{id}/detail;
            List<String> pathEntries = Paths.pathEntries(path);
            List<String> startEntries = Paths.pathEntries(start);
            // A path without entries gives a null list: a start without entries matches any path.
            if (startEntries == null)
                return true;
            if (pathEntries == null || startEntries.size() > pathEntries.size())
                return false;
            for (int i = 0; i < startEntries.size(); i++) {
                String p = pathEntries.get(i);
                String s = startEntries.get(i);
                // A path variable in path matches any start entry, and a variable in start matches
                // any path entry.
                if (!p.matches(REGEX_PATH_PARAM)) {
                    if (s.matches(REGEX_PATH_PARAM))
                        continue;
                    if (!p.equals(s))
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 路径裁剪
     * 
     * @param path  原始路径
     * @param start 应该裁剪的路径
     * @return 裁剪后的路径
     */
    public static String cutPath(String path, String start) {
        path = trimSlash(path);
        start = trimSlash(start);
        // A matching start leaves the remaining entries joined by "/", e.g. "/a/b/c" cut by
        // "a/{x}" gives "c"; a full match gives "".
        String[] pathArr = path.split("/");
        String[] startArr = start.split("/");
        if (startArr.length > pathArr.length)
            return null;
        for (int i = 0; i < startArr.length; i++) {
            String s = startArr[i];
            String p = pathArr[i];
            if (!p.equals(s) && !s.matches(REGEX_PATH_PARAM))
                return null;
        }
        if (startArr.length == pathArr.length)
            return "";
        StringBuilder cutted = new StringBuilder();
        for (int i = startArr.length; i < pathArr.length; i++)
            cutted.append(pathArr[i]).append("/");
        return cutted.substring(0, cutted.length() - 1);
    }

    /**
     * 校验URL
     * 
     * @param baseURL
     * @return URL是否符合要求
     */
    public static boolean validateBaseURL(String baseURL) {
        if (baseURL == null)
            return false;
        return baseURL.matches(Paths.REGEX_URL_SPLIT);
    }

    /**
     * 校验IP
     * 
     * @param ip
     * @return IP是否符合要求
     */
    public static boolean validateIP(String ip) {
        // A null ip throws NullPointerException.
        return PATTERN_IP.matcher(ip).matches();
    }

    public static String getIPAddress() {
        return IP_ADDRESS;
    }

}
