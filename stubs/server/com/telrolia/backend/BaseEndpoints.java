/* Backend stand-in endpoints for the base module (web pages, the app update check and its APK). */
package com.telrolia.backend;

class BaseEndpoints {

    void register(BackendServer server) {
    }
}
