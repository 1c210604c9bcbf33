/*
 * Event value pairing a refresh flag with a response string; the constructor's content argument
 * becomes the response.
 */
package cn.braletor.ott.app.home.bean;

public class RefreshHomeEvent {

    private boolean refresh;

    private String response;

    public RefreshHomeEvent(boolean refresh, String content) {
        this.refresh = refresh;
        this.response =content;
    }

    public boolean getRefresh() {
        return refresh;
    }

    public String getResponse() {
        return response;
    }
}
