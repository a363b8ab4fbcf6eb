/* Stand-in for the CloudWalk SDK's face server settings: it keeps the values it is given. */
package cn.cloudwalk.libproject.net;

public class ServerConfig {
    public String faceServer;
    public String faceAppid;
    public String faceAppSecret;

    public void setFaceServer(String value) {
        faceServer = value;
    }

    public void setFaceAppid(String value) {
        faceAppid = value;
    }

    public void setFaceAppSecret(String value) {
        faceAppSecret = value;
    }
}
