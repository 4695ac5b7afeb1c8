/*
 * Turns an MQTTResponse into either a normal return or a BusinessException carrying an app-level
 * error code. When the status is 200, the apiCode is looked up in a fixed table: apiCodes 0 and
 * 10000 return without throwing, and every other 200 response throws. Any other status is mapped
 * by the status alone, and the apiCode is used only as the fallback for unlisted statuses. The
 * chosen code is then thrown together with the response's desc. SyncRequestSender.checkResponse
 * calls this after a response arrives, so a normal return from here is the only success path.
 */
package app.mqtt.error;

import android.text.TextUtils;

import com.lc.lib.mqtt.bean.MQTTResponse;
import com.lc.stl.exception.BusinessException;

/**
 * 错误代码映射
 */
public class ErrorCodeMapper {

    /**
     * Never yields a value: it either returns normally for a success or throws, so callers treat
     * completion as success. The response must be non-null. Its fields are read as they stand,
     * with no parsing here, which is why SyncRequestSender runs parseCode before calling. Example:
     * statusCode 200 with apiCode 1105 throws code 2006, while statusCode 404 with apiCode 0 still
     * throws code 5.
     */
    public static void mapErrorCode(MQTTResponse response) throws BusinessException {
        int errorCode;
        int apiCode = response.apiCode;
        // statusCode is compared against HTTP-style statuses and decides which mapping applies;
        // apiCode matters only in the 200 branch or as the last fallback.
        int httpCode = response.statusCode;
        // Only a 200 status consults the apiCode table; the same apiCode under any other status
        // goes through the status chain below instead.
        if (httpCode == 200) {
            // Each apiCode is mapped once, with no chaining, even where a result also appears as a
            // case label. For example, apiCode 3001 yields 3013, while 1301 yields 3001 and stops
            // there. Labels must stay distinct or the switch will not compile; several labels may
            // share one body, as -15000 and 3001 do.
            switch (apiCode) {
                // Negative apiCodes match like any other. -15004 gives 16004, which is unrelated
                // to the positive label 16004 further down that gives 23036.
                case -15004:
                    errorCode = 16004;
                    break;
                case -15000:
                case 3001:
                    errorCode = 3013;
                    break;
                case 0://成功
                    return;
                // Stacked labels share one body, so 1200 and 11000 both become 4001. Dropping any
                // break in this switch would let that case run on into the next body and take its
                // code.
                case 1200:
                case 11000:
                    errorCode = 4001;
                    break;
                case 1105:
                    errorCode = 2006;
                    break;
                case 1106:
                    errorCode = 2007;
                    break;
                case 1107:
                    errorCode = 2008;
                    break;
                case 1112:
                case 12002:
                    errorCode = 2027;
                    break;
                case 1115:
                    errorCode = 2019;
                    break;
                case 1125:
                    errorCode = 2021;
                    break;
                case 1128:
                    errorCode = 2023;
                    break;
                case 1131:
                    errorCode = 14202;
                    break;
                case 1132:
                    errorCode = 14203;
                    break;
                case 1133:
                    errorCode = 14204;
                    break;
                case 1134:
                    errorCode = 14205;
                    break;
                case 1151:
                    errorCode = 2025;
                    break;
                // Paired labels such as 1301/13000, 1309/13002 and 1315/13001 give identical
                // results; here both 1301 and 13000 become 3001.
                case 1301:
                case 13000:
                    errorCode = 3001;
                    break;
                case 1302:
                    errorCode = 3002;
                    break;
                case 1304:
                    errorCode = 2004;
                    break;
                case 1307:
                    errorCode = 3007;
                    break;
                case 1308:
                    errorCode = 3008;
                    break;
                case 1309:
                case 13002:
                    errorCode = 3009;
                    break;
                case 1310:
                    errorCode = 3012;
                    break;
                case 1312:
                    errorCode = 3015;
                    break;
                case 1313:
                    errorCode = 3017;
                    break;
                case 1315:
                case 13001:
                    errorCode = 3018;
                    break;
                case 1316:
                    errorCode = 3025;
                    break;
                case 1317:
                    errorCode = 3026;
                    break;
                case 1318:
                    errorCode = 3027;
                    break;
                case 1320:
                    errorCode = 3028;
                    break;
                case 1502:
                case 13201:
                    errorCode = 10006;
                    break;
                case 1504:
                    errorCode = 10002;
                    break;
                case 1601:
                    errorCode = 3020;
                    break;
                case 1605:
                    errorCode = 3029;
                    break;
                case 1621:
                    errorCode = 5001;
                    break;
                case 1622:
                    errorCode = 5003;
                    break;
                case 1701:
                    errorCode = 9001;
                    break;
                case 1702:
                    errorCode = 9002;
                    break;
                case 1705:
                    errorCode = 9005;
                    break;
                case 1709:
                    errorCode = 9007;
                    break;
                case 1711:
                    errorCode = 9009;
                    break;
                case 1712:
                    errorCode = 9010;
                    break;
                // Results also include small values: apiCode 2004 or 12001 gives 13, and 10002
                // further down gives 11. That 11 is the same value SyncRequestSender uses for
                // publish failures and timeouts.
                case 2004:
                case 12001:
                    errorCode = 13;
                    break;
                case 5001:
                    errorCode = 3035;
                    break;
                case 9000:
                case 10007:
                    errorCode = 2026;
                    break;
                case 9025:
                case 10005:
                    errorCode = 2029;
                    break;
                case 9026:
                case 10006:
                    errorCode = 2030;
                    break;
                case 9050:
                case 13005:
                    errorCode = 3036;
                    break;
                case 10000://成功
                    return;
                case 10001:
                    errorCode = 23029;
                    break;
                case 10002:
                    errorCode = 11;
                    break;
                case 10003:
                    errorCode = 7;
                    break;
                case 10008:
                    errorCode = 23001;
                    break;
                case 10009:
                    errorCode = 22004;
                    break;
                case 10010:
                    errorCode = 22005;
                    break;
                case 11001:
                    errorCode = 12001;
                    break;
                case 11002:
                    errorCode = 12002;
                    break;
                case 11003:
                    errorCode = 12003;
                    break;
                case 11005:
                    errorCode = 12005;
                    break;
                // 11006, 11007, 11010, 11012 and 12000 are separate labels with identical bodies,
                // each giving 3, which is also what a 401 status gives below. Merging them into
                // one body would not change any result.
                case 11006:
                    errorCode = 3;
                    break;
                case 11007:
                    errorCode = 3;
                    break;
                case 11010:
                    errorCode = 3;
                    break;
                case 11012:
                    errorCode = 3;
                    break;
                case 12000:
                    errorCode = 3;
                    break;
                case 12006:
                    errorCode = 23004;
                    break;
                case 12007:
                    errorCode = 23005;
                    break;
                case 12008:
                    errorCode = 23006;
                    break;
                case 12009:
                    errorCode = 23028;
                    break;
                // 12100 and 12101 both give 4, the same code a 403 status produces.
                case 12100:
                    errorCode = 4;
                    break;
                case 12101:
                    errorCode = 4;
                    break;
                case 12102:
                    errorCode = 23007;
                    break;
                case 12103:
                    errorCode = 23008;
                    break;
                case 12105:
                    errorCode = 23009;
                    break;
                case 12106:
                    errorCode = 23026;
                    break;
                case 12107:
                    errorCode = 23027;
                    break;
                case 12110:
                    errorCode = 2032;
                    break;
                case 12111:
                    errorCode = 2033;
                    break;
                case 12112:
                    errorCode = 2034;
                    break;
                case 12300:
                    errorCode = 23010;
                    break;
                case 12301:
                    errorCode = 23011;
                    break;
                case 12302:
                    errorCode = 23012;
                    break;
                case 12303:
                    errorCode = 23013;
                    break;
                case 12305:
                    errorCode = 23014;
                    break;
                case 12306:
                    errorCode = 23015;
                    break;
                case 12307:
                    errorCode = 23016;
                    break;
                case 12308:
                    errorCode = 23017;
                    break;
                case 12309:
                    errorCode = 23018;
                    break;
                case 12310:
                    errorCode = 23019;
                    break;
                case 12311:
                    errorCode = 23031;
                    break;
                case 13003:
                    errorCode = 3014;
                    break;
                case 13006:
                    errorCode = 12006;
                    break;
                case 13007:
                    errorCode = 3003;
                    break;
                case 13008:
                    errorCode = 3046;
                    break;
                case 13009:
                    errorCode = 14009;
                    break;
                case 13010:
                    errorCode = 14010;
                    break;
                case 13013:
                    errorCode = 3057;
                    break;
                case 13014:
                    errorCode = 3058;
                    break;
                case 13016:
                    errorCode = 3059;
                    break;
                // Label order does not affect matching, so reversed pairs such as 13045 before
                // 13017 (and 13802 before 13701 later) behave like sorted ones; both members of
                // each pair give the same result.
                case 13045:
                case 13017:
                    errorCode = 3063;
                    break;
                case 13046:
                case 13018:
                    errorCode = 3064;
                    break;
                case 13021:
                    errorCode = 3031;
                    break;
                case 13022:
                    errorCode = 3032;
                    break;
                case 13025:
                    errorCode = 3068;
                    break;
                case 13026:
                    errorCode = 3069;
                    break;
                case 13030:
                    errorCode = 14201;
                    break;
                case 13031:
                    errorCode = 3048;
                    break;
                // A few apiCodes map to themselves, such as 13032 and 13034, giving exactly what
                // the default branch would. Removing these cases changes nothing as long as the
                // default stays a passthrough.
                case 13032:
                    errorCode = 13032;
                    break;
                case 13034:
                    errorCode = 13034;
                    break;
                case 13035:
                    errorCode = 14206;
                    break;
                case 13036:
                    errorCode = 14208;
                    break;
                case 13038:
                    errorCode = 14209;
                    break;
                case 13041:
                    errorCode = 3030;
                    break;
                case 13042:
                    errorCode = 3019;
                    break;
                case 13043:
                    errorCode = 3062;
                    break;
                case 13107:
                    errorCode = 14207;
                    break;
                case 13200:
                    errorCode = 14200;
                    break;
                case 13202:
                    errorCode = 10007;
                    break;
                case 13300:
                    errorCode = 14300;
                    break;
                case 13301:
                    errorCode = 3072;
                    break;
                case 13500:
                    errorCode = 3037;
                    break;
                case 13501:
                    errorCode = 3038;
                    break;
                case 13502:
                    errorCode = 3039;
                    break;
                case 13503:
                    errorCode = 3040;
                    break;
                case 13504:
                    errorCode = 3041;
                    break;
                case 13505:
                    errorCode = 3042;
                    break;
                case 13506:
                    errorCode = 3043;
                    break;
                case 13507:
                    errorCode = 3044;
                    break;
                case 13508:
                    errorCode = 3045;
                    break;
                // Identity mapping like 13032 above: apiCode 13531 throws code 13531, and likewise
                // for 13532 and 13533.
                case 13531:
                    errorCode = 13531;
                    break;
                case 13532:
                    errorCode = 13532;
                    break;
                case 13533:
                    errorCode = 13533;
                    break;
                case 13700:
                    errorCode = 14700;
                    break;
                case 13802:
                case 13701:
                    errorCode = 23030;
                    break;
                case 13800:
                    errorCode = 14800;
                    break;
                case 13801:
                    errorCode = 14801;
                    break;
                case 13900:
                    errorCode = 3050;
                    break;
                case 13901:
                    errorCode = 3051;
                    break;
                case 13902:
                    errorCode = 3049;
                    break;
                case 13903:
                    errorCode = 3056;
                    break;
                case 13904:
                    errorCode = 3060;
                    break;
                case 13906:
                    errorCode = 3061;
                    break;
                case 13908:
                    errorCode = 3066;
                    break;
                case 13909:
                    errorCode = 3071;
                    break;
                case 13910:
                    errorCode = 3067;
                    break;
                case 13914:
                    errorCode = 3070;
                    break;
                case 14011:
                    errorCode = 3065;
                    break;
                case 14201:
                    errorCode = 3052;
                    break;
                case 14202:
                    errorCode = 3053;
                    break;
                case 14204:
                    errorCode = 3055;
                    break;
                case 15000:
                    errorCode = 23020;
                    break;
                case 15001:
                    errorCode = 23021;
                    break;
                case 15002:
                    errorCode = 23022;
                    break;
                case 15003:
                    errorCode = 23023;
                    break;
                case 15005:
                    errorCode = 23024;
                    break;
                case 15006:
                    errorCode = 23025;
                    break;
                case 16002:
                    errorCode = 23034;
                    break;
                case 16003:
                    errorCode = 23035;
                    break;
                // Matched on the input only: the 16004 produced for apiCode -15004 at the top is
                // thrown as it is and never reaches this case.
                case 16004:
                    errorCode = 23036;
                    break;
                case 16005:
                    errorCode = 23052;
                    break;
                case 18000:
                    errorCode = 23038;
                    break;
                case 18001:
                    errorCode = 23039;
                    break;
                case 18002:
                    errorCode = 23040;
                    break;
                case 18003:
                    errorCode = 23041;
                    break;
                case 18004:
                    errorCode = 23042;
                    break;
                case 18005:
                    errorCode = 23043;
                    break;
                case 19000:
                    errorCode = 23044;
                    break;
                case 19001:
                    errorCode = 23045;
                    break;
                case 19002:
                    errorCode = 23046;
                    break;
                case 19003:
                    errorCode = 23047;
                    break;
                case 19004:
                    errorCode = 23048;
                    break;
                case 19005:
                    errorCode = 23049;
                    break;
                case 19006:
                    errorCode = 23050;
                    break;
                case 25001:
                    errorCode = 23051;
                    break;
                // Unlisted apiCodes pass through unchanged, so a 200 response with apiCode 9999
                // throws code 9999. Since the switch returns only for 0 and 10000, every unlisted
                // code throws.
                default:
                    errorCode = apiCode;
            }
        } else if (httpCode == 400) {
            errorCode = 2;
        } else if (httpCode == 401) {
            errorCode = 3;
        } else if (httpCode == 403) {
            errorCode = 4;
        } else if (httpCode == 404) {
            errorCode = 5;
        } else if (httpCode == 412) {
            errorCode = 6;
        } else if (httpCode == 500) {
            errorCode = 7;
        } else if (httpCode == 503) {
            errorCode = 8;
        } else if (httpCode == 10003) {
            errorCode = 7;
        } else if (httpCode == 12000) {
            errorCode = 3;
        } else if (httpCode == 12100) {
            errorCode = 4;
        } else if (httpCode == 11005) {
            errorCode = 12005;
        } else if (httpCode == 11001) {
            errorCode = 12001;
        } else if (httpCode == 11002) {
            errorCode = 12002;
        } else if (httpCode == 11003) {
            errorCode = 12003;
        } else if (httpCode == 11006) {
            errorCode = 3;
        } else {
            errorCode = apiCode;
        }
        // Every path reaching here throws. A non-empty desc becomes the exception's message, with
        // an empty third argument.
        if (!TextUtils.isEmpty(response.desc)) {
            throw new BusinessException(errorCode, response.desc, "");
        } else if (errorCode == 23001) {
            String desc = response.desc;
            throw new BusinessException(errorCode, desc, desc);
        } else {
            // Remaining case: empty message, with the null-or-empty desc as the third argument.
            // For example, code 2006 with no desc throws with an empty message.
            throw new BusinessException(errorCode, "", response.desc);
        }
    }
    
}
