package com.peltera.CaringStar;

import com.peltera.CaringStar.Logic.CheckDeviceDAL;
import com.peltera.CaringStar.Logic.LoginDAL;
import com.peltera.CaringStar.Logic.PersonDeviceListDAL;
import com.peltera.CaringStar.Logic.RegisterDAL;
import com.peltera.CaringStar.Logic.UserGroupDAL;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Model.DeviceListRequestModel;
import com.peltera.CaringStar.Model.GroupModel;
import com.peltera.CaringStar.Model.LoginModel;
import com.peltera.CaringStar.Model.LoginUserInfoModel;
import com.peltera.CaringStar.Model.RegisterModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ResolveData;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The data layer against the stand-in tracker server. */
public class DataLayerTest extends AppTestBase
{
	private int check(String imei, LoginDAL user)
	{
		CheckDeviceModel model = new CheckDeviceModel();
		model.SerialNumber = imei;
		model.UserId = user.returnLoginUserInfoModel().Item.UserId;
		model.Token = user.returnAccessToken();
		CheckDeviceDAL dal = new CheckDeviceDAL();
		dal.CheckDevice(model);
		return dal.returnState();
	}

	@Test
	public void registerLogInBindAndListAWatch()
	{
		account("anna", WATCH);
		LoginDAL login = signIn("anna", "secret1");
		assertEquals(Constant.State_0.intValue(), login.returnState());
		assertEquals(Constant.LoginType_User, login.returnloginType());
		LoginUserInfoModel user = login.returnLoginUserInfoModel();
		assertEquals(1, user.Item.DeviceCount);

		GroupModel group = new GroupModel();
		group.UserId = user.Item.UserId;
		group.Token = login.returnAccessToken();
		UserGroupDAL groups = new UserGroupDAL();
		groups.UserGroup(group);
		DeviceListRequestModel request = new DeviceListRequestModel();
		request.UserId = user.Item.UserId;
		request.GroupId = groups.returnGroupListReturnModel().Items.get(0).Id;
		request.MapType = Constant.MapType;
		request.Token = login.returnAccessToken();
		PersonDeviceListDAL devices = new PersonDeviceListDAL();
		devices.PersonDeviceList(request);
		assertEquals(0, devices.returnState());
		List<DeviceListModel> items = devices.returnDeviceListReturnModel().Items;
		assertEquals(1, items.size());
		assertEquals(WATCH, items.get(0).SerialNumber);
		assertEquals("Father", items.get(0).Name);
	}

	@Test
	public void stateCodesOfAccountsAndWatches()
	{
		account("anna", WATCH);
		account("bob");
		assertEquals(Constant.State_1000.intValue(), signIn("nobody", "x").returnState());
		RegisterModel taken = new RegisterModel();
		taken.Username = taken.LoginName = "anna";
		taken.Password = "other1";
		taken.Email = "other@example.com";
		RegisterDAL register = new RegisterDAL();
		register.Register(taken);
		assertEquals(Constant.State_1001.intValue(), register.returnState());

		LoginDAL anna = signIn("anna", "secret1"), bob = signIn("bob", "secret1");
		assertEquals(Constant.State_1102.intValue(), check(WATCH, anna));
		assertEquals(Constant.State_1107.intValue(), check(WATCH, bob));
		assertEquals(Constant.State_3900.intValue(), check(WATCH_NO_SIM, bob));
		assertEquals(Constant.State_0.intValue(), check(WATCH_W5, bob));
		assertEquals(Constant.State_1101.intValue(), check("000000000000000", bob));
	}

	@Test
	public void networkErrorWhenTheServerIsDown()
	{
		tracker.stop();
		LoginModel model = new LoginModel();
		assertEquals("NetworkError", new LoginDAL().Login(model));
	}

	@Test
	public void resolveDataReadsBrokenBodiesAsNoState()
	{
		ResolveData resolve = new ResolveData();
		assertEquals(-1, resolve.returnState("<html>Bad gateway</html>"));
		assertEquals(-1, resolve.returnState(null));
		assertEquals(1101, resolve.returnState("{\"State\":1101}"));
	}
}
