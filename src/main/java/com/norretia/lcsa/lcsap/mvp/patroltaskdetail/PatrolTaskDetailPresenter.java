/*
 * Acts as the presenter between the patrol-task model's asynchronous calls and the view: it
 * fetches task detail, face-recognition status and the questionnaire, and it submits answers. The
 * questionnaire's first page is regrouped into CustomerPatrolQuestionBean sections, each headed by
 * an "hr" item. That list of groups is shared state between calls: setBasicDataAnswer and
 * setQuestionAnswer fill answers into it, checkFinishState validates the required items, and
 * getContent turns it back into JSON. Question handling branches on the type string (text,
 * radiogroup, checkbox, multipletext, sign). Every view access inside a callback is guarded by a
 * getView() null check, so a response that arrives after the view is gone does nothing to it.
 */
package com.norretia.lcsa.lcsap.mvp.patroltaskdetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.mvp.BasePresenter;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.bean.CustomerPatrolQuestionBean;
import com.norretia.lcsa.lcsap.bean.PatrolQuestionBean;
import com.norretia.lcsa.lcsap.bean.PatrolTaskDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PatrolTaskDetailPresenter extends BasePresenter<PatrolTaskDetailContract.IPatrolTaskDetailModel, PatrolTaskDetailContract.IPatrolTaskDetailView> implements PatrolTaskDetailContract.IPatrolTaskDetailPresenter {
    /**
     * Every other method casts model to PatrolTaskDetailModel, so this must keep returning that
     * class or those casts throw ClassCastException.
     */
    @Override
    public PatrolTaskDetailContract.IPatrolTaskDetailModel createModel() {
        return new PatrolTaskDetailModel();
    }

    /**
     * No loading indicator is shown here. A success result that is not a Map is ignored without
     * any view update, and a failure only shows its message as a toast.
     */
    @Override
    public void faceRecognitionStatusP(String taskId,String patrolId,String customerId,String slipId) {
        ((PatrolTaskDetailModel) model).faceRecognitionStatusP(taskId,patrolId,customerId,slipId,new PatrolTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof Map){
                    Map map = (Map) o;
                    // A missing "infoState" key passes null to the view; a non-String value throws
                    // ClassCastException at this cast.
                    String infoState = (String) map.get("infoState");
                    if (getView()!=null){
                        getView().getFaceRecognitionStatus(infoState);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (getView()!=null){
                    getView().showToast(msg);
                }

            }
        });
    }

    @Override
    public void queryPatrolTaskDetail(String taskId,String patrolId,String customerId,String slipId) {
        // Loading is shown before the request and cleared in both callbacks.
        showLoading();
        ((PatrolTaskDetailModel) model).queryPatrolTaskDetail(taskId,patrolId,customerId,slipId,new PatrolTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object o) {
                // Hidden before the type check, so the indicator clears even when the result is
                // not a PatrolTaskDetailBean and the view receives nothing else.
                hideLoading();
                if (o instanceof PatrolTaskDetailBean){
                    PatrolTaskDetailBean patrolTaskDetailBean = (PatrolTaskDetailBean) o;
                    if (getView()!=null){
                        getView().queryPatrolTaskDetailSuccess(patrolTaskDetailBean);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the view both hides loading and gets the message through
                // queryPatrolTaskDetailFail rather than a toast.
                if (getView()!=null){
                    getView().hideLoading();
                    getView().queryPatrolTaskDetailFail(msg);
                }
            }
        });
    }

    /**
     * 获得问卷
     * @param aResultPageId
     */
    @Override
    public void queryPatrolTtaskQuestions(String aResultPageId) {
        // Loading stays visible until the grouped questions reach the view or the request fails.
        showLoading();
        // Created once per call and captured by the callback; it collects the finished groups in
        // page order.
        List<CustomerPatrolQuestionBean> customerDataBean = new ArrayList<>();
        ((PatrolTaskDetailModel) model).queryPatrolTtaskQuestions(aResultPageId,new PatrolTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof PatrolQuestionBean.DataBean){
                    PatrolQuestionBean.DataBean dataBean = (PatrolQuestionBean.DataBean) o;
                    // Shadows the parameter, so the view receives the page id echoed in the
                    // response rather than the one requested.
                    String aResultPageId = dataBean.getAResultPageId();
                    List<PatrolQuestionBean.DataBean.PagesBean> pages = dataBean.getPages();
                    String publishId = dataBean.getPublishId();
                    String version =dataBean.getVersion();
                    //根据hr大标题将问题分组,第一个hr之前的问题不计入
                   PatrolQuestionBean.DataBean.PagesBean pagesBean = pages.get(0);
                    // Only page 0 is grouped; any later pages in the response are not read.
                    List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questions = pagesBean.getQuestions();
                    // Counts the hr items seen so far and doubles as the 1-based group number.
                    int categoryNumber=0;
                    // Stays null until the first hr, which is what makes the else-if below drop
                    // questions that come before it.
                    CustomerPatrolQuestionBean customerPatrolQuestionBean=null;
                    // Example: types [text, hr A, text, radiogroup, hr B, sign] give group 1
                    // titled A holding [hr A, text, radiogroup] and group 2 titled B holding [hr
                    // B, sign]; the leading text is dropped.
                    for (int i = 0; i < questions.size(); i++) {
                        String type = questions.get(i).getType();
                        if ("hr".equals(type)){
                            // Reaching a new hr means the previous group is complete, so it is
                            // pushed now; on the first hr there is nothing to push yet.
                            if (categoryNumber!=0){
                                customerDataBean.add(customerPatrolQuestionBean);
                            }
                            categoryNumber++;
                            //添加hr和他之后,下一个hr之前的内容
                            customerPatrolQuestionBean = new CustomerPatrolQuestionBean();
                            customerPatrolQuestionBean.setNumber(categoryNumber);

                            customerPatrolQuestionBean.setTitle(questions.get(i).getName());
                            // The hr item itself stays as the first element of its group, so
                            // consumers iterating the group see the header too.
                            customerPatrolQuestionBean.getQuestionsBeans().add(questions.get(i));
                        }else if (customerPatrolQuestionBean!=null){
                            //不是hr的话
                            customerPatrolQuestionBean.getQuestionsBeans().add(questions.get(i));

                        }
                    }
                    // The last group has no following hr to push it, so it is added here; with no
                    // hr at all the list stays empty.
                    if (customerPatrolQuestionBean!=null){
                        customerDataBean.add(customerPatrolQuestionBean);
                    }
                    // Runs before the view gets the groups, so every sign question is already
                    // required when checkFinishState validates them.
                    setTypeSignMustFill(customerDataBean);
                    if (getView()!=null){
                        getView().queryPatrolTaskQeustionsSuccess(customerDataBean, aResultPageId,publishId,version);
                        getView().hideLoading();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (getView()!=null){
                    getView().showToast(msg);
                    getView().hideLoading();
                }
            }
        });
    }

    /**
     * Sets required to true in place on every question of type "sign" in every group; it never
     * sets required to false on anything.
     */
    private void setTypeSignMustFill(List<CustomerPatrolQuestionBean> customerDataBean) {
        for (int i = 0; i < customerDataBean.size(); i++) {
            CustomerPatrolQuestionBean customerPatrolQuestionBean = customerDataBean.get(i);
            List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionsBeans = customerPatrolQuestionBean.getQuestionsBeans();
            for (int k = 0; k < questionsBeans.size(); k++) {
                PatrolQuestionBean.DataBean.PagesBean.QuestionsBean questionsBean = questionsBeans.get(k);
                String type = questionsBean.getType();
                if ("sign".equals(type)){
                    questionsBean.setRequired(true);
                }
            }

        }
    }

    /**
     * Forwards the answer JSON and ids to the model, but both callbacks are empty, so neither
     * outcome shows loading, a toast or any view update.
     */
    @Override
    public void savePatrolAnswer(JSONObject jsonObject,String taskId,String patrolId,String customerId,String slipId) {
        ((PatrolTaskDetailModel) model).savePatrolAnswer(jsonObject,taskId,patrolId,customerId,slipId,new PatrolTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFail(String msg) {

            }
        });

    }

    @Override
    public void commitPatrolTask(JSONObject jsonObject,String taskId,String patrolId,String customerId,String slipId) {
        // On success the view is told to finish and a toast says the submission succeeded; on
        // failure loading is cleared and the server message is toasted.
        showLoading();
        ((PatrolTaskDetailModel) model).commitPatrolTask(jsonObject,taskId,patrolId,customerId,slipId,new PatrolTaskDetailContract.CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (getView()!=null){
                    hideLoading();
                    getView().patrolTaskCommitSuccess();
                    getView().showToast("提交成功");

                }
            }

            @Override
            public void onFail(String msg) {
                hideLoading();
                if (getView()!=null){
                    getView().showToast(msg);
                }
            }
        });
    }

    /**
     * Both helpers wrap the getView() null check so callbacks can call them at any time.
     */
    private void hideLoading() {
        if (getView()!=null){
            getView().hideLoading();
        }
    }

    private void showLoading() {
        if (getView()!=null){
            getView().showLoading();
        }
    }

    /**
     * Prefills answers from the task detail by matching each question's display label, in place;
     * an empty group list returns without doing anything.
     */
    public void setBasicDataAnswer(List<CustomerPatrolQuestionBean> customerDataBean, PatrolTaskDetailBean patrolTaskDetailBean) {
        if (customerDataBean.size()==0){
            return;
        }
        // Only group 0, the first hr section, is searched for these personal-detail questions.
        CustomerPatrolQuestionBean customerPatrolQuestionBean = customerDataBean.get(0);
        List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionsBeans = customerPatrolQuestionBean.getQuestionsBeans();

        for (int j = 0; j < questionsBeans.size(); j++) {
            String name = questionsBeans.get(j).getName();
            // The labels matched are name, date of birth, sex and address, mapped to customerName,
            // customerBirthday, sexName and the address parts.
            if ("姓名".equals(name)){
                String customerName = patrolTaskDetailBean.getCustomerName();
                questionsBeans.get(j).setAnswer(customerName);
            }
            if ("出生日期".equals(name)){
                String customerBirthday = patrolTaskDetailBean.getCustomerBirthday();
                questionsBeans.get(j).setAnswer(customerBirthday);

            }
            if ("性别".equals(name)){
                String sexName = patrolTaskDetailBean.getSexName();
                questionsBeans.get(j).setAnswer(sexName);
            }
            // The address answer concatenates proviceName, cityName, countName and streetName in
            // that order with no separator, skipping null parts; e.g. "A", "B", null, "D" gives
            // "ABD", and all null gives an empty string.
            if ("住址".equals(name)){
                PatrolTaskDetailBean.AddressBean address = patrolTaskDetailBean.getAddress();
                //给住址设置名字
                String proviceName = address.getProviceName();
                String text="";
                if (proviceName!=null){
                     proviceName = address.getProviceName();
                    text += proviceName;
                }
                String cityName = address.getCityName();
                if (cityName!=null){
                    cityName = address.getCityName();
                    text += cityName;
                }
                String countName = address.getCountName();
                if (countName!=null){
                    countName = address.getCountName();
                    text += countName;
                }
                String streetName = address.getStreetName();
                if (streetName!=null){
                    streetName = address.getStreetName();
                    text += streetName;
                }
                questionsBeans.get(j).setAnswer(text);


            }


        }
    }

    /**
     * 根据已有的答案回显问卷
     * @param customerDataBeanList
     * @param jsonObject
     */
    @Override
    public void setQuestionAnswer(List<CustomerPatrolQuestionBean> customerDataBeanList, JSONObject jsonObject) {
        // The same flat answer object is searched for every group, so it must be keyed directly by
        // question id, like getContent's inner object and not its page-id wrapper.
        for (int i = 0; i < customerDataBeanList.size(); i++) {
            CustomerPatrolQuestionBean customerPatrolQuestionBean = customerDataBeanList.get(i);
            List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionsBeans = customerPatrolQuestionBean.getQuestionsBeans();
            setItemData(jsonObject, i, questionsBeans);
        }
    }

    /**
     * Returns false at the first required question that is unanswered for its type and true
     * otherwise, including for an empty list. Required questions of any other type, such as
     * multipletext, are never checked.
     */
    public boolean checkFinishState(List<CustomerPatrolQuestionBean> customerDataBean){
        for (int i = 0; i < customerDataBean.size(); i++) {
            CustomerPatrolQuestionBean customerPatrolQuestionBean = customerDataBean.get(i);
            List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionsBeans = customerPatrolQuestionBean.getQuestionsBeans();
            boolean isCheckOk=true;
            for (int j = 0; j < questionsBeans.size(); j++) {
                boolean required = questionsBeans.get(j).isRequired();
                if (required){
                    String type = questionsBeans.get(j).getType();
                    // A required text question fails when EmptyUtils.isEmpty reports its answer
                    // empty.
                    if ("text".equals(type)){
                        Object answer = questionsBeans.get(j).getAnswer();
                        if (EmptyUtils.isEmpty(answer)){
                            isCheckOk=false;
                            return isCheckOk;
                        }
                    }else if ("radiogroup".equals(type)){
                       // Radio groups and checkboxes use the same rule: at least one choice must
                       // have isDefaultCheck set, the flag that the restore methods set and that
                       // getContent reads as "selected".
                       boolean isCheck= checkRadioGroup(questionsBeans,j);
                       if (isCheck==false){
                           isCheckOk=false;
                           return isCheckOk;
                       }
                    }else if ("checkbox".equals(type)){
                        boolean isCheck= checkCheckBox(questionsBeans,j);
                        if (isCheck==false){
                            isCheckOk=false;
                            return isCheckOk;
                        }
                    }else if ("sign".equals(type)){
                        // A required sign question fails when it has no usable first image entry.
                        boolean isCheck= checkSign(questionsBeans,j);
                        if (isCheck==false){
                            isCheckOk=false;
                            return isCheckOk;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 检查签名
     * @param questionsBeans
     * @param j
     * @return
     */
    private boolean checkSign(List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionsBeans, int j) {
        //检查imgSrc
        List<String> imgSrc = questionsBeans.get(j).getImgSrc();
        // An empty list fails at once; otherwise only the first entry matters, and it must be
        // non-empty and not the unsigned marker.
        if (imgSrc.size()==0){
            return false;
        }
        String s = imgSrc.get(0);
        if (EmptyUtils.isNotEmpty(s)){
            //"1"表示尚未签名
            if (s.equals("1")){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 检查多选框是否有选中
     * @param questionsBeans
     * @param j
     * @return
     */
    private boolean checkCheckBox(List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionsBeans, int j) {
        // isDefaultCheck serves as the selected state; an empty choice list returns false.
        List<PatrolQuestionBean.ChoiceBean> choices = questionsBeans.get(j).getChoices();
        for (int i = 0; i < choices.size(); i++) {
            PatrolQuestionBean.ChoiceBean choiceBean = choices.get(i);
            if (choiceBean.isIsDefaultCheck()){
                return true;
            }
        }
        return false;
    }

    /**
     * 检查单选框是否有选中
     * @param questionsBeans
     * @param j
     * @return
     */
    private boolean checkRadioGroup(List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionsBeans, int j) {
        // Any number of selected choices passes, including more than one.
        List<PatrolQuestionBean.ChoiceBean> choices = questionsBeans.get(j).getChoices();
        for (int i = 0; i < choices.size(); i++) {
            PatrolQuestionBean.ChoiceBean choiceBean = choices.get(i);
            if (choiceBean.isIsDefaultCheck()){
                return true;
            }
        }
        return false;

    }


    /**
     * 把答案取出来,转为json数据
     * @param customerDataBean
     * @param aResultPageId
     */
    @Override
    public void getContent(List<CustomerPatrolQuestionBean> customerDataBean, String aResultPageId) {
        //1.返回一个contents的jsonobject
        try {
            // The outer object wraps everything under the page id. The inner one collects answers
            // from all groups into one flat map keyed by question id, so a repeated id keeps the
            // value from its last group, e.g. {"page": {"q1": "abc", "q2": {"text": "Yes"}}}.
            JSONObject contentsJsonObject = new JSONObject();
            JSONObject contentJsonObject = new JSONObject();

            for (int i = 0; i < customerDataBean.size(); i++) {
                deaItemAnswer(contentJsonObject, customerDataBean.get(i).getQuestionsBeans());
            }

            contentsJsonObject.put(aResultPageId,contentJsonObject);
            if (getView()!=null){
                getView().getContent(contentsJsonObject);
            }
        } catch (Exception e) {
            // Any exception while building means the view never receives content; the trace is
            // only printed.
            e.printStackTrace();
        }

    }

    /**
     * Writes one entry per question according to its type. Types not listed, such as hr headers,
     * add nothing, and a text answer is written as-is even when null.
     */
    private void deaItemAnswer(JSONObject contentsJsonObject, List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> answerJsonObject) throws Exception {
        //1.通过问卷type获取答案
        for (int i = 0; i < answerJsonObject.size(); i++) {
            String type = answerJsonObject.get(i).getType();
            String questionId = answerJsonObject.get(i).getQuestionId();
            if ("text".equals(type)){
                Object answer = answerJsonObject.get(i).getAnswer();
                contentsJsonObject.put(questionId, answer);
            }else if ("radiogroup".equals(type)){
                dealRadioGroup(contentsJsonObject, answerJsonObject, i, questionId);
            }else if ("checkbox".equals(type)){
                dealChekcBox(contentsJsonObject, answerJsonObject, i, questionId);
            }else if ("multipletext".equals(type)){
                dealSignature(contentsJsonObject, answerJsonObject, i, questionId);
            }else if ("sign".equalsIgnoreCase(type)){
                List<String> imgSrc = answerJsonObject.get(i).getImgSrc();
                if (imgSrc!=null&&imgSrc.size()>0){
                    String sign = imgSrc.get(0);
                    contentsJsonObject.put(questionId, sign);
                }

            }

        }


    }

    //提交答案,签名
    private void dealSignature(JSONObject contentsJsonObject, List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> answerJsonObject, int i, String questionId) throws Exception {
        // Only items named text2, text3 or text4 are copied, each under its own name with its
        // signature, e.g. {"text2": "...", "text4": "..."}; other item names are skipped.
        List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean.ItemBean> items = answerJsonObject.get(i).getItems();
        //判断items的name值
        JSONObject j = new JSONObject();
        for (int k = 0; k < items.size(); k++) {
            if (items.get(k).getName().equals("text2")){
                String signature = items.get(k).getSignature();
                j.put("text2", signature);
            }else if (items.get(k).getName().equals("text3")){
                String signature = items.get(k).getSignature();
                j.put("text3", signature);
            }else if (items.get(k).getName().equals("text4")){
                String signature = items.get(k).getSignature();
                j.put("text4", signature);
            }
        }
        contentsJsonObject.put(questionId, j);
    }

    //提交答案,多选框
    private void dealChekcBox(JSONObject contentsJsonObject, List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> answerJsonObject, int i, String questionId) throws Exception {
        // Builds one {isTk, text, value} object per selected choice, in choice order. When nothing
        // is selected an empty array is still written under the question id.
        JSONArray jsonArray =new JSONArray();
        List<PatrolQuestionBean.ChoiceBean> choices = answerJsonObject.get(i).getChoices();
        for (int k = 0; k < choices.size(); k++) {
            boolean defaultCheck = choices.get(k).isIsDefaultCheck();
            if (defaultCheck){
                JSONObject j = new JSONObject();
                boolean isTk = choices.get(k).isIsTk();
                j.put("isTk", isTk);
                String text = choices.get(k).getText();
                j.put("text", text);
                String value = choices.get(k).getValue();
                j.put("value", value);
                jsonArray.add(j);

            }
        }
        contentsJsonObject.put(questionId, jsonArray);
    }

    //提交答案,单选框
    private void dealRadioGroup(JSONObject contentsJsonObject, List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> answerJsonObject, int i, String questionId) throws Exception {
        // Writes a single object: if several choices are selected, later ones overwrite the keys,
        // so the last selected wins, and with none selected {} is written.
        JSONObject j = new JSONObject();
        List<PatrolQuestionBean.ChoiceBean> choices = answerJsonObject.get(i).getChoices();
        for (int k = 0; k < choices.size(); k++) {
            boolean defaultCheck = choices.get(k).isIsDefaultCheck();
            if (defaultCheck){
                boolean isTk = choices.get(k).isIsTk();
                j.put("isTk", isTk);
                String text = choices.get(k).getText();
                j.put("text", text);
                String value = choices.get(k).getValue();
                j.put("value", value);

            }
        }
        contentsJsonObject.put(questionId, j);
    }

    /**
     * 设置对应的type和answer
     * @param jsonObject
     * @param questionListBeans
     */
    private void setItemData(JSONObject jsonObject, int itemIndex, List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionListBeans) {
        // Restores answers only for questions with a non-null id present in jsonObject. Each
        // question runs in its own try, so an exception from one (a failed cast, a null type) is
        // printed and the loop moves on to the next.
        for (int i = 0; i < questionListBeans.size(); i++) {
            String questionId = questionListBeans.get(i).getQuestionId();
            String type = questionListBeans.get(i).getType();
            try {
                if (questionId==null)
                    continue;
                if (jsonObject.containsKey(questionId)){
                    //1.设置答案
                    if (type.equals("text")){
                        JSONObject question = jsonObject;
                        Object o = question.get(questionId);
                        questionListBeans.get(i).setAnswer(o);

                    }else if (type.equals("radiogroup")){
                        setRadioGroupTypeAnswer(jsonObject, questionListBeans, i,questionId);
                    }else if (type.equals("checkbox")){
                        setCheckBoxAnswer(jsonObject, questionListBeans, i,questionId);
                    }else if ("multipletext".equals(type)){
                        setSignatureTypeAnswer(jsonObject,questionListBeans,i,questionId);
                    }else if ("sign".equalsIgnoreCase(type)){
                        setSign(jsonObject,questionListBeans,i,questionId);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The stored value is cast to String, and everything up to the first "base64," is dropped;
     * e.g. "data:image/png;base64,iVBO" becomes "iVBO". The result replaces imgSrc entry 0, so an
     * empty list throws there, and setItemData catches it.
     */
    private void setSign(JSONObject jsonObject, List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionListBeans, int i, String questionId) {
        //截取base64,后面的字符串
        String base64 = (String) jsonObject.get(questionId);
        if (base64.contains("base64,")){
            String[] split = base64.split("base64,");
            if (split.length>1){
                String s = split[1];
                base64 = s;

            }
        }
        List<String> imgSrcs = questionListBeans.get(i).getImgSrc();
        imgSrcs.set(0,base64);



    }

    /**
     * 根据答案设置签名内容
     * @param jsonObject
     * @param questionListBeans
     * @param i
     * @param questionId
     */
    private void setSignatureTypeAnswer(JSONObject jsonObject, List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionListBeans, int i, String questionId) throws Exception {
        // Acts only when the stored value is a JSONObject. A key absent from it leaves the
        // matching local as null, so that item's signature is overwritten with null.
        Object o = jsonObject.get(questionId);
        if (o instanceof JSONObject){
            JSONObject jsonObject1 = (JSONObject) jsonObject.get(questionId);
            List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean.ItemBean> items = questionListBeans.get(i).getItems();
            //检查集合中是否有item跟text2符合
            String text2 = null;
            if (jsonObject1.containsKey("text2")){
                text2 = (String) jsonObject1.get("text2");
            }
            String text3 = null;
            if (jsonObject1.containsKey("text3")){
                text3 = (String) jsonObject1.get("text3");
            }
            String text4 = null;
            if (jsonObject1.containsKey("text4")){
                text4 = (String) jsonObject1.get("text4");
            }

            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).getName().equals("text2")){
                    items.get(j).setSignature(text2);
                }else if(items.get(j).getName().equals("text3")){
                    items.get(j).setSignature(text3);
                }else if(items.get(j).getName().equals("text4")){
                    items.get(j).setSignature(text4);
                }
            }
        }

    }

    /**
     * 设置多选框回显
     * @param jsonObject
     * @param questionListBeans
     * @param i
     * @param questionId
     */
    private void setCheckBoxAnswer(JSONObject jsonObject, List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionListBeans, int i,String questionId) throws Exception {
        // Matches stored choices to local choices by text, not value, and only ever sets the flag
        // to true. Selections already set stay set, and a non-array value is ignored.
        Object o = jsonObject.get(questionId);
        if (o instanceof  JSONArray){
            //是数组
            JSONArray jsonArray = jsonObject.getJSONArray(questionId);
            List<PatrolQuestionBean.ChoiceBean> choices = questionListBeans.get(i).getChoices();
            for (int j = 0; j < jsonArray.size(); j++) {
                JSONObject jsonObject1 = (JSONObject) jsonArray.get(j);
                String text = (String) jsonObject1.get("text");
                for (int k = 0; k < choices.size(); k++) {
                    if (text.equals(choices.get(k).getText())){
                        choices.get(k).setIsDefaultCheck(true);
                    }
                }

            }
        }

    }

    /**
     * The stored value must be a JSONObject, or the cast throws and setItemData catches it. Every
     * choice whose text equals the stored text is marked selected, and no choice is cleared.
     */
    private void setRadioGroupTypeAnswer(JSONObject jsonObject, List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> questionListBeans, int i,String questionId) throws Exception {
        //按答案文字匹配,选中对应选项
        JSONObject jsonObject1 = (JSONObject) jsonObject.get(questionId);
        String text = (String) jsonObject1.get("text");
        List<PatrolQuestionBean.ChoiceBean> choices1 = questionListBeans.get(i).getChoices();
        for (int j = 0; j < choices1.size(); j++) {
            String text2 = choices1.get(j).getText();
            if (text2.equals(text)){
                choices1.get(j).setIsDefaultCheck(true);
            }
        }
    }


}
