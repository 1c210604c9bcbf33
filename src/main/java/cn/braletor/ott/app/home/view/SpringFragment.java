/*
 * Shows a single fragment screen inflated from spring_frag_layout. newInstance stores the item
 * bean directly on the new instance rather than in an argument Bundle. onCreateView inflates the
 * layout without attaching it, because the fragment manager adds the returned view to its
 * container.
 */
package cn.braletor.ott.app.home.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.bean.NavigationInfoItemBean;

public class SpringFragment extends Fragment {
	private NavigationInfoItemBean infoItemBean;
	private ImageView img;

	public static SpringFragment newInstance(NavigationInfoItemBean infoItemBean) {
		SpringFragment springFragment = new SpringFragment();
		// The bean is stored in a plain field, so an instance made by the framework's no-argument
		// constructor has a null bean.
		springFragment.infoItemBean = infoItemBean;
		return springFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.spring_frag_layout, container, false);
	}
}
