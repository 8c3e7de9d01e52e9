/*
 * Lets the user pick the identity document type for a registration card passed in the intent, then
 * forwards the card to PictureActivity. onCreate filters the document type names and values from
 * resources by LoginHelper.certifyFlag. It then applies the card's existing type code through
 * selectTypeByValue. Tapping the type row opens a single-choice dialog over the same filtered
 * lists. The card object is updated in place and put back into the reused incoming intent on the
 * next step.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.Visible;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.main.HelpDesActivity;
import com.evberia.custinforegist.api.model.IdentityCard;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.ui.dialog.PinterestDialog;

public class CustTypeActivity extends BaseActivity implements View.OnClickListener
{
	TextView typeView;
	private IdentityCard identityCard;
	private String typeFlag;
	private TextView titleView;
	/**
	 * Parallel arrays built in onCreate: typeNames[i] is the label shown for the code
	 * typeValues[i], and only types enabled by certifyFlag are present.
	 */
	String[] typeNames;
	String[] typeValues;
	
	/**
	 * Stores the code on the card even when it matches no enabled type; only a match also sets the
	 * card's type name and the visible label. If any type is enabled, a null code throws on equals
	 * inside the loop and is caught, after the null code has already been set on the card.
	 */
	final void selectTypeByValue(String cardTypeValue)
	{
		try
		{
			identityCard.setCardTypeCode(cardTypeValue);
			for(int i = 0; i < typeValues.length; i++)
			{
				if(cardTypeValue.equals(typeValues[i]))
				{
					identityCard.setCardTypeName(typeNames[i]);
					typeView.setText(typeNames[i]);
					break;
				} 
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(ClickThrottle.isRapidRepeat(v.getId(), 500L))
			return;
		int id = v.getId();
		switch (id)
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.ly_type:
			// 选择类型
			int nSelect = 0;
			for(int i = 0; i < typeValues.length; i++)
			{
				if(identityCard.getCardTypeCode().equals(typeValues[i]))
				{
					nSelect = i;
					break;
				}
			}
			// The dialog appears only when this activity implements Visible and reports itself
			// visible; otherwise the tap does nothing.
			if(this instanceof Visible)
			{
				if(isVisible())
				{
					final PinterestDialog dialog = CommonUtils.createDialog(this);
					dialog.setTransparentBackgrounds();
					dialog.setTitle(R.string.type_select);
					dialog.setSingleChoiceItems(typeNames, nSelect, new CustTypeItemClickListener(this, dialog));
					dialog.setNegativeButton(getString(R.string.cancel), null);
					dialog.setCancelable(true);
					dialog.show();
				}
			}
			
			break;
		case R.id.btn_help:
			Intent intent = new Intent(this, HelpDesActivity.class);
			intent.putExtra("help_type", "f2");
			startActivity(intent);
			break;

		case R.id.btn_nextStep:
			// Reuses the intent that started this screen, so its extras such as typeFlag travel on
			// to PictureActivity; the card extra is replaced with the updated object.
			Intent in = getIntent();
			in.setClass(this, PictureActivity.class);
			in.putExtra("card", identityCard);
			startActivity(in);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_step2);
		identityCard = getIntent().getExtras().getParcelable("card");
		typeFlag = getIntent().getStringExtra("typeFlag");
		String[] valueTypeArray = getResources().getStringArray(R.array.type_card_name);
		String[] valueCardArray = getResources().getStringArray(R.array.type_card_value);
		//控制显示证件类型
		int nType = 0;
		// certifyFlag is read as one character per resource entry. The first pass counts the '1'
		// positions to size the arrays, and the second copies entry i of both resource arrays for
		// each '1'; for example "1010000" gives two types, the entries at indexes 0 and 2.
		for(int i = 0; i < LoginHelper.certifyFlag.length(); i++)
		{
			if("1".equals(LoginHelper.certifyFlag.substring(i, i + 1)))
				nType ++;
		}
		typeNames = new String[nType];
		typeValues = new String[nType];
		nType = 0;
		for(int i = 0; i < LoginHelper.certifyFlag.length(); i++)
		{
			if("1".equals(LoginHelper.certifyFlag.substring(i, i + 1)))
			{
				typeNames[nType] = valueTypeArray[i];
				typeValues[nType] = valueCardArray[i];
				nType ++;
			}
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		// typeFlag is dereferenced directly, so the intent must carry it; "iccid" selects the
		// ICCID title and any other value selects the phone title.
		if(typeFlag.equals("iccid"))
			titleView.setText(getString(R.string.register_iccid));
		else
			titleView.setText(getString(R.string.register_phone));
		findViewById(R.id.ly_type).setOnClickListener(this);
		typeView = (TextView) findViewById(R.id.tv_cur_type);
		findViewById(R.id.btn_nextStep).setOnClickListener(this);
		// 设置默认证件类型
		selectTypeByValue(identityCard.getCardTypeCode());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LoginHelper.collectGarbage();
	}

}
