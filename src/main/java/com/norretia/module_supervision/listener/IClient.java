/*
 * Status codes for connection progress: network-level codes in the 100s and server-level codes in
 * the 200s, plus a teardown method.
 */
package com.norretia.module_supervision.listener;

public interface IClient {

     final int ClientStatus_Network_StartConnect = 100;
     final int ClientStatus_Network_Connected = 101;
     final int ClientStatus_Network_ConnectFailed = 102;

     final int ClientStatus_Server_StartConnect = 200;
     final int ClientStatus_Server_Connected = 201;
     final int ClientStatus_Server_ConnectFailed = 202;

     void onDestroy();




}
