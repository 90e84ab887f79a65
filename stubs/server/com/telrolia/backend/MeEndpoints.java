/* Backend stand-in endpoints for the Me and Professional tabs (menu, SMS login, WeChat, subscriptions, messages, cities). */
package com.telrolia.backend;

class MeEndpoints {

    void register(BackendServer server) {
    }
}
