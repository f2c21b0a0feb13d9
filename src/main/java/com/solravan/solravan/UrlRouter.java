/*
 * Turns a URL into a fragment and asks the current fragment to navigate to it. The URI path is
 * matched exactly against a fixed route table, which currently holds only /openBrowser for
 * WebFragment. The query parameters are copied into the new fragment's arguments, with names
 * renamed through the route's params map, and are also copied into a serializable oriParams entry.
 */
package com.solravan.solravan;

import android.net.Uri;
import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solravan.solravan.core.PageInfo;
import com.solravan.solravan.core.SerializableParams;
import com.solravan.solravan.modules.commons.WebFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlRouter {

    /**
     * An eagerly created singleton. The constructor is private, so getInstance is the only way to
     * get the router.
     */
    private static final UrlRouter instance = new UrlRouter();
    public static UrlRouter getInstance() {
        return instance;
    }

    private PageInfo[] routeArray;
    private List<PageInfo> routeList;

    private UrlRouter() {
        this.routeArray = new PageInfo[] {
                //通用的打开浏览器的Fragment
                new PageInfo("/openBrowser", WebFragment.class)
        };
        // 此处为进入到webfragment的参数和其对应传入web的参数的mapping
        for(PageInfo pageInfo : this.routeArray) {
            // Only /openBrowser gets a mapping. A url query parameter is stored as weburl, the
            // same key MainActivity uses for the main page's URL.
            if(pageInfo.name.equals("/openBrowser")) {
                pageInfo.setParams(new HashMap<String, String>() {{
                    put("url", "weburl");// 传入webfragment的参数名
                }});
            }
        }

        // A fixed-size list view over routeArray. createFragment scans it in order, and the first
        // matching name wins.
        this.routeList = Arrays.asList(this.routeArray);
    }

    private static String decodeUrl(String str) {
        try {
            return URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    public void openUrl(String url, BaseUIFragment fragment) {
        Uri uri = Uri.parse(url);
        openUri(uri, fragment);
    }

    public void openUri(Uri uri, BaseUIFragment fragment) {
        BaseUIFragment newFragment = createFragment(uri);
        // No navigation happens when there is no current fragment or when no route matched the
        // path.
        if(fragment != null && newFragment != null) {
            fragment.navigateTo(newFragment);
        }
    }

    private BaseUIFragment createFragment(Uri uri) {
        if(uri == null) { // 参数非法
            return null;
        }
        String path = uri.getPath();

        for(PageInfo pageInfo : routeList) {
            // The match is exact on the path alone. Scheme, host and query are ignored, and a path
            // with an extra trailing slash would not match.
            if(pageInfo.name.equals(path)) { // path在list中存在，进入到fragment
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                SerializableParams serParams = new SerializableParams();
                Map<String, String> params = new HashMap<>();

                for(String key : uri.getQueryParameterNames()) { // 遍历所有的参数
                    // For a key repeated in the query, getQueryParameter returns only its first
                    // value.
                    String value = uri.getQueryParameter(key); // already decoded
                    if(pageInfo.params != null && pageInfo.params.containsKey(key)) {
                        key = pageInfo.params.get(key);
                    }
                    // Example: path /openBrowser with query url=X and a=1 gives the bundle
                    // path=/openBrowser, weburl=X and a=1. oriParams holds {weburl=X, a=1}, so it
                    // carries the renamed keys as well.
                    bundle.putString(key, value);
                    params.put(key, value);
                }
                serParams.setParams(params);
                bundle.putSerializable("oriParams", serParams);
                BaseUIFragment fragment = BaseUIFragment.newFragment(App.getAppContext(), pageInfo.targetClass);
                fragment.setArguments(bundle);

                return fragment;
            }
        }
        return null;
    }
}
