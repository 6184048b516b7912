// Stand-in for com.tencent.aai.AAIClient (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). Plain stand-in: the recognition cloud can't be reached from here, so every
// recognition answers onFailure with a ClientException ("speech recognition not available") and
// reports no recording state, no text.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

public class AAIClient {
    /** Error code answered for every recognition. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public AAIClient(Context context, int appId, int projectId, String secretId,
                     LocalCredentialProvider credentialProvider) throws ClientException {
        if (context == null) throw new ClientException(ERROR_NOT_AVAILABLE, "context is null");
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener,
                                    AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        if (resultListener != null) {
            resultListener.onFailure(request, new ClientException(ERROR_NOT_AVAILABLE, "speech recognition not available"), null);
        }
    }

    /** Nothing runs, so nothing to stop. */
    public void stopAudioRecognize(int requestId) {
    }

    /** Nothing runs, so nothing to cancel. */
    public void cancelAudioRecognize(int requestId) {
    }
}
