package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One floor of queryBedListP with its rooms and their beds.
 */
public class BedInfoBean implements Serializable {
    private List<RoomListBean> roomList;

    public List<RoomListBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomListBean> roomList) {
        this.roomList = roomList;
    }

    public static class RoomListBean implements Serializable {
        private String buildingNo;
        private String unitNo;
        private String roomNo;
        private String roomCode;
        private String residentSexType;
        private boolean isPrivateRoom;
        private List<BedListBean> bedList;

        public String getBuildingNo() {
            return buildingNo;
        }

        public void setBuildingNo(String buildingNo) {
            this.buildingNo = buildingNo;
        }

        public String getUnitNo() {
            return unitNo;
        }

        public void setUnitNo(String unitNo) {
            this.unitNo = unitNo;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getRoomCode() {
            return roomCode;
        }

        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        public String getResidentSexType() {
            return residentSexType;
        }

        public void setResidentSexType(String residentSexType) {
            this.residentSexType = residentSexType;
        }

        public boolean isIsPrivateRoom() {
            return isPrivateRoom;
        }

        public void setIsPrivateRoom(boolean isPrivateRoom) {
            this.isPrivateRoom = isPrivateRoom;
        }

        public List<BedListBean> getBedList() {
            return bedList;
        }

        public void setBedList(List<BedListBean> bedList) {
            this.bedList = bedList;
        }

        /**
         * nearWindow and isNearWindow are two separate flags of the bed (the adapter shows the window
         * tag by the first and colours it by the second).
         */
        public static class BedListBean implements Serializable {
            private String bedCode;
            private String bedName;
            private String bedNo;
            private String bedStatus;
            private String customerCd;
            private String customerName;
            private String customerSexName;
            private String floorCode;
            private String floorNo;
            private boolean nearWindow;
            private boolean isNearWindow;
            private boolean select;
            private int position;

            public String getBedCode() {
                return bedCode;
            }

            public void setBedCode(String bedCode) {
                this.bedCode = bedCode;
            }

            public String getBedName() {
                return bedName;
            }

            public void setBedName(String bedName) {
                this.bedName = bedName;
            }

            public String getBedNo() {
                return bedNo;
            }

            public void setBedNo(String bedNo) {
                this.bedNo = bedNo;
            }

            public String getBedStatus() {
                return bedStatus;
            }

            public void setBedStatus(String bedStatus) {
                this.bedStatus = bedStatus;
            }

            public String getCustomerCd() {
                return customerCd;
            }

            public void setCustomerCd(String customerCd) {
                this.customerCd = customerCd;
            }

            public String getCustomerName() {
                return customerName;
            }

            public void setCustomerName(String customerName) {
                this.customerName = customerName;
            }

            public String getCustomerSexName() {
                return customerSexName;
            }

            public void setCustomerSexName(String customerSexName) {
                this.customerSexName = customerSexName;
            }

            public String getFloorCode() {
                return floorCode;
            }

            public void setFloorCode(String floorCode) {
                this.floorCode = floorCode;
            }

            public String getFloorNo() {
                return floorNo;
            }

            public void setFloorNo(String floorNo) {
                this.floorNo = floorNo;
            }

            public boolean isNearWindow() {
                return nearWindow;
            }

            public void setNearWindow(boolean nearWindow) {
                this.nearWindow = nearWindow;
            }

            public boolean isIsNearWindow() {
                return isNearWindow;
            }

            public void setIsNearWindow(boolean isNearWindow) {
                this.isNearWindow = isNearWindow;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
