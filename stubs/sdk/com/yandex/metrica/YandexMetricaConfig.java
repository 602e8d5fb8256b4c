// Stand-in for the metrics SDK's configuration: the key is not used without the service.
package com.yandex.metrica;

public class YandexMetricaConfig {

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static class Builder {

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
