/*
 * Fetches the partner users of a cooperative space with one blocking network request and returns
 * them as PersonDetail objects.
 */
package com.galvonex.contact.commperson.persondatas;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.cooperativespace.request.LinkSpacePartnerUsersListRequest;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class SpacePartnerUsersLoader implements PersonDataLoader {

    @Override
    public List<PersonDetail> load(Object... params) {

        // params[0] must be a PersonInitData or null; an empty array or an object of another type
        // throws.
        PersonInitData personInitData = (PersonInitData) params[0];
        List<PersonDetail> partnerPersonDetails = null;

        if (personInitData != null) {

            // The init data must carry a SpaceInfo, whose id, network id and user type become the
            // request filters.
            SpaceInfo spaceInfo = (SpaceInfo) personInitData.getObject();
            LinkSpacePartnerUsersListRequest request = new LinkSpacePartnerUsersListRequest(null);

            String spaceId = spaceInfo.getId(); // 空间id 给接口用
            String partnerId = spaceInfo.getEid(); // 网络id 给接口用
            String userType = spaceInfo.getUserType(); // 用户类型 给接口用

            // Only one page of up to 10000 entries is requested, so users beyond that are not
            // returned.
            request.setPage(1);
            request.setPartnerId(partnerId);
            request.setSize(10000);
            request.setSpaceId(spaceId);
            request.setUserType(userType);
            // executeSync blocks the calling thread until the response arrives.
            Response response = NetworkClient.getInstance().executeSync(request);

            if (response != null && response.isSuccess())
                partnerPersonDetails = (List<PersonDetail>) response.getResult();
        }
        // Null when no init data was passed or the request failed.
        return partnerPersonDetails;
    }
}
