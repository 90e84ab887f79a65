package com.telrolia.topic.api;

import a.a.e_2;

import b.ab;
import b.ad;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.topic.api.bean.Coupe;
import com.telrolia.topic.api.bean.Topic;
import com.telrolia.topic.api.bean.TopicCategory;
import com.telrolia.topic.api.bean.Weather;

import d.c.f;
import d.c.k;
import d.c.o;
import d.c.t;
import d.c.x;

import java.util.List;

/**
 * Endpoints of the topic module. Some annotations hold a full address on another host and others
 * hold a bare path.
 */
public interface TopicApi {

  @f
  e_2<Topic> getTopics(@x String type, @t(a = "r") String ran);

  /**
   * Callers must build a JSON body that matches the Content-Type header fixed here. The same holds
   * for every entry with this header.
   */
  @o(a = "/api/v2/tqs/getimages")
  @k(a = {"Content-Type: application/json", "Accept: application/json"})
  e_2<Topic> getImages(@d.c.a_2 ab body);

  @f(a = "https://tfzb.example/data/common1.json")
  e_2<List<Weather>> getWeather(@t(a = "t") String timestamp);

  /**
   * Category menus come from fixed JSON files. The r value differs per call.
   */
  @f(a = "https://datacenter.example/data/app/tqs/android/2/1/specialmenu.json")
  e_2<TopicCategory> getSpecialCategories(@t(a = "r") String ran);

  @f(a = "https://datacenter.example/data/app/tqs/android/2/1/topicmenu.json")
  e_2<TopicCategory> getTopicCategories(@t(a = "r") String ran);

  @o(a = "/api/v2/tqs/delimages")
  @k(a = {"Content-Type: application/json", "Accept: application/json"})
  e_2<BaseHttpBean> deleteImages(@d.c.a_2 ab body);

  @o(a = "/api/v2/tqs/saveimags")
  @k(a = {"Content-Type: application/json", "Accept: application/json"})
  e_2<BaseHttpBean> saveImages(@d.c.a_2 ab body);

  /**
   * The file name goes out under the query key "data".
   */
  @f(a = "/api/v2/tqs/upysignature")
  e_2<ad> getUploadSignature(@t(a = "data")
                                   String filename);

  @o(a = "/api/v2/tqs/praise")
  @k(a = {"Content-Type: application/json", "Accept: application/json"})
  e_2<BaseHttpBean> praise(@d.c.a_2 ab body);

  // 获取当前未审核图片列表
  @o(a = "/api/v2/tqs/getunauditedimages")
  @k(a = {"Content-Type: application/json", "Accept: application/json"})
  e_2<Topic> getUnauditedImages(@d.c.a_2 ab body);

  /**
   * The key is "time", but CoupeModel passes a random UUID here, not a timestamp.
   */
  @f(a = "https://tfzb.example/config/mp-tqs-topic/science.json")
  e_2<List<Coupe>> getScienceCoupes(@t(a = "time") String timestamp);

}
