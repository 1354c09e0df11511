// Stand-in for the model layer's combined request (com.sankuai.model): the URL rewrite applied to
// every combined request.
package com.sankuai.model;

public class ComboRequest {
    private static RequestProcessor requestProcessor;

    public interface RequestProcessor {
        String processUrl(String url);
    }

    public static void setRequestProcessor(RequestProcessor processor) {
        requestProcessor = processor;
    }

    public static String processUrl(String url) {
        return requestProcessor == null ? url : requestProcessor.processUrl(url);
    }
}
