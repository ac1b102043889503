package a.b.c.d.e.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One http request of this plug-in. reqFlag bits (see OkExt.fetchReqFlag): 0x01 string result,
 * 0x02 encode params, 0x04 retry with the next url, 0x08 public params, 0x10 user params.
 * It crosses the binder to the host's http plug-in, so it is Parcelable.
 */
public class BXRequest implements Parcelable {
    /**
     * Passed to the OkHttp request as its tag only when not empty.
     */
    public String tag = "";
    public String obj = "";
    public String method = "POST";
    public int reqFlag = 0;
    /** Fixed url; empty means the base url of urlTypeName is used. */
    public String url = "";
    public String subUrl = "";
    public String urlTypeName = "main";
    public int tryCount = 3;
    /**
     * Counts passes through assemblyUrl that found no url; once it exceeds tryCount, the url is
     * empty.
     */
    public int currTryCount = 0;
    public HashMap<String, String> paramMap = new HashMap<>();
    public HashMap<String, String> headerMap = new HashMap<>();

    public BXRequest() {
    }

    @SuppressWarnings("unchecked")
    protected BXRequest(Parcel in) {
        tag = in.readString();
        obj = in.readString();
        method = in.readString();
        reqFlag = in.readInt();
        url = in.readString();
        subUrl = in.readString();
        urlTypeName = in.readString();
        tryCount = in.readInt();
        currTryCount = in.readInt();
        paramMap = in.readHashMap(BXRequest.class.getClassLoader());
        headerMap = in.readHashMap(BXRequest.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(obj);
        dest.writeString(method);
        dest.writeInt(reqFlag);
        dest.writeString(url);
        dest.writeString(subUrl);
        dest.writeString(urlTypeName);
        dest.writeInt(tryCount);
        dest.writeInt(currTryCount);
        // A null map is written as such and read back as null, replacing the empty default.
        dest.writeMap(paramMap);
        dest.writeMap(headerMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BXRequest> CREATOR = new Creator<BXRequest>() {
        @Override
        public BXRequest createFromParcel(Parcel in) {
            return new BXRequest(in);
        }

        @Override
        public BXRequest[] newArray(int size) {
            return new BXRequest[size];
        }
    };
}
