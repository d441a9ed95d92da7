package cn.alvarel.alvarel2bv3.response;

/**
 * message/getofflineinfo.json; GetImOfflineMsgService reads the raw body in onFinishResponse.
 */
public class ImOfflineResponse {
}
