/* Backend stand-in endpoints for the Topic tab (topics, praises, publications). */
package com.telrolia.backend;

class TopicEndpoints {

    void register(BackendServer server) {
    }
}
