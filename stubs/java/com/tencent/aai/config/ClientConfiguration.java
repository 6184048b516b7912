// Stand-in for com.tencent.aai.config.ClientConfiguration (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). Concurrency limits of the client.
package com.tencent.aai.config;

public class ClientConfiguration {
    private static int maxAudioRecognizeConcurrentNumber = 2;
    private static int maxRecognizeSliceConcurrentNumber = 5;

    public static void setMaxAudioRecognizeConcurrentNumber(int number) {
        maxAudioRecognizeConcurrentNumber = number;
    }

    public static void setMaxRecognizeSliceConcurrentNumber(int number) {
        maxRecognizeSliceConcurrentNumber = number;
    }
}
